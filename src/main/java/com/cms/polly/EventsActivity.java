/*
 * Rebuilds the event list from serialized MyEvents files in the cache directory and hands it to
 * EventsList, or starts a fetch when no file could be read. onCreate reads each file, copies it
 * through createPageFromCache, which also collects names into itemNames, and adds the copy to page
 * at the next position. formatTimeForEvent is a separate static helper that shifts a timestamp
 * between the Pacific zone and the device's zone.
 */
package com.cms.polly;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.cms.musicplayer.OnlyText;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.TimeZone;

public class EventsActivity extends Activity {
	private SharedPreferences mPrefs;
	private String appAccessToken;

	public MyEvents myevent;
	public Venue ven;
	private String TAG = "Events";
	public TheEventsPage page = new TheEventsPage();

	/**
	 * Kept index-aligned with page: each name is appended in createPageFromCache just before its
	 * event is added.
	 */
	private ArrayList<String> itemNames = new ArrayList<String>();
	public MyEvents cache = null;
	public ArrayList<String> urls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);

		UAirship.shared().getAnalytics().activityStarted(this);

		String dirname = this.getCacheDir().toString();
		File dirFile = new File(dirname);

		FilenameFilter onlyText = new OnlyText("eventFile");
		// Only the count of accepted names is used; files are then opened by index. With three
		// matches, eventFile0.srl to eventFile2.srl are tried, and a missing index is logged and
		// skipped.
		String[] items = dirFile.list(onlyText);

		int counter = 0;

		if (items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				// open input stream of the cached event file
				ObjectInputStream input = null;
				try {

					myevent = new MyEvents();
					input = new ObjectInputStream(new FileInputStream(new File(
							this.getCacheDir(), "eventFile" + i + ".srl")));
					// cache keeps the last object read; it stays null only when no file was read,
					// which sends onCreate to getEvents.
					cache = (MyEvents) input.readObject();
					myevent = createPageFromCache(cache);
					// each event read goes after the last, in step with itemNames
					page.addItem(myevent, counter++);

				} catch (StreamCorruptedException sce) {
					sce.printStackTrace();
				} catch (FileNotFoundException fnfe) {
					Log.i(TAG, "File not found " + "eventFile" + i + ".srl");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (ClassNotFoundException cnfe) {
					cnfe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.getBaseContext());
		appAccessToken = mPrefs.getString("appAccessToken", null);
		if (cache == null) {
			getEvents();
		} else {
			if (page.getItemCount() > 0) {
				// The list screen gets the page and the names in its extras, and this activity
				// then finishes, so back navigation skips it.
				Intent i = new Intent(this, EventsList.class);
				i.putExtra("sampleObject", page);
				i.putStringArrayListExtra("itemlist", itemNames);
				this.startActivity(i);

				Log.i(TAG,
						"Retrieving....This may take a few minutes... Your patience is appreciated");
				showToast("Retrieving....This may take a few minutes... Your patience is appreciated");

				this.finish();

			}
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}
	public void getEvents() {
		RetrieveEventsTask task = new RetrieveEventsTask();
		// The task receives this activity as its parameter.
		task.execute(this);
	}

	/**
	 * Copies each field into a new MyEvents; the Venue reference from the saved event is set as it
	 * is.
	 */
	public MyEvents createPageFromCache(MyEvents savedEvent) {
		myevent = new MyEvents();
		myevent.setEid(savedEvent.getEid());
		myevent.setName(savedEvent.getName());

		itemNames.add(myevent.getName());

		myevent.setDate(savedEvent.getDate());

		myevent.setStart(savedEvent.getStart());

		myevent.setDesc(savedEvent.getDesc());

		myevent.setLocation(savedEvent.getLocation());

		myevent.setUrl(savedEvent.getUrl());
		Venue myVenue = savedEvent.getVenue();
		myevent.setVenue(myVenue);

		return myevent;

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	public static long formatTimeForEvent(long pacificTime) {
		TimeZone pacific = TimeZone.getTimeZone("America/Los_Angeles");
		// Adds the Pacific offset at the given instant, then subtracts the local offset at that
		// same instant. With Pacific at -8 h and the device at +1 h, the result is the input minus
		// 9 h; on a Pacific device the input comes back unchanged.
		long pstTime = (pacificTime + pacific.getOffset(pacificTime));

		TimeZone localTimeZone = TimeZone.getDefault();

		long mytime = pstTime - localTimeZone.getOffset(pacificTime);

		return mytime;
	}
}
