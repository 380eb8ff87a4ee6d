package com.cms.polly;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cms.photoloaderfromjson.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the page's events with their venues from the Graph API and caches each one as
 * eventFileN.srl, then opens EventsList and closes the EventsActivity that started it. A failed
 * fetch tells the user.
 */
public class RetrieveEventsTask extends AsyncTask<EventsActivity, Void, TheEventsPage> {

	private EventsActivity activity;
	private ArrayList<String> itemNames = new ArrayList<String>();

	@Override
	protected TheEventsPage doInBackground(EventsActivity... activities) {
		// Kept for onPostExecute, which runs on the main thread afterwards.
		activity = activities[0];
		try {
			URL url = new URL(Constants.picurl + Constants.PAGE_ID + "/events?fields=name,start_time,description,picture,location,venue");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			// readLine drops the line breaks, which JSON does not need between tokens.
			for (String line; (line = in.readLine()) != null;) {
				json.append(line);
			}
			in.close();

			JSONArray data = new JSONObject(json.toString()).getJSONArray("data");
			// Z parses numeric offsets such as +0000; Locale.US keeps day and month names in
			// English whatever the phone's language.
			SimpleDateFormat graphTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			SimpleDateFormat shownTime = new SimpleDateFormat("EEE, MMM d, yyyy h:mm a", Locale.US);
			TheEventsPage page = new TheEventsPage();
			// An event that fails to parse aborts the whole fetch, which then returns null.
			for (int i = 0; i < data.length(); i++) {
				JSONObject e = data.getJSONObject(i);
				MyEvents event = new MyEvents();
				event.setEid(e.getString("id"));
				event.setName(e.getString("name"));
				event.setStart(e.getString("start_time"));
				// the Graph's times are shown as the page's Pacific time
				long start = EventsActivity.formatTimeForEvent(graphTime.parse(event.getStart()).getTime());
				event.setDate(shownTime.format(new Date(start)));
				// optString gives "" for a missing description or location, so these are never
				// null; a missing picture stays null.
				event.setDesc(e.optString("description"));
				event.setLocation(e.optString("location"));
				event.setUrl(e.optString("picture", null));
				JSONObject v = e.optJSONObject("venue");
				if (v != null) {
					Venue venue = new Venue();
					// A missing venue id is "", which EventsList turns into 0.
					venue.setId(v.optString("id"));
					venue.setStreet(v.optString("street"));
					venue.setCity(v.optString("city"));
					venue.setState(v.optString("state"));
					venue.setCountry(v.optString("country"));
					venue.setLatitude(v.optString("latitude"));
					venue.setLongitude(v.optString("longitude"));
					event.setVenue(venue);
				}
				// The page and itemNames are filled in step, so a list position finds the same
				// event in both.
				page.addItem(event, i);
				itemNames.add(event.getName());

				// File i holds the i-th event; cached files past this fetch's count are left as
				// they were.
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(activity.getCacheDir(), "eventFile" + i + ".srl")));
				out.writeObject(event);
				out.close();
			}
			return page;
		} catch (Exception e) {
			Log.e("RetrieveEventsTask", "no events", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(TheEventsPage page) {
		// null means the fetch failed; EventsActivity stays open.
		if (page == null) {
			Toast.makeText(activity.getApplicationContext(), Constants.FACEBOOK_ERR_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent i = new Intent(activity, EventsList.class);
		i.putExtra("sampleObject", page);
		i.putStringArrayListExtra("itemlist", itemNames);
		activity.startActivity(i);
		// Closed so that going back from the list does not return to it.
		activity.finish();
	}
}
