package com.cms.polly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cms.thenavi.BaseNaviActivity;
import com.urbanairship.UAirship;

/**
 * Lists the events of the "sampleObject" page by the names of "itemlist"; a tap opens the event
 * in EventDetail.
 */
public class EventsList extends BaseNaviActivity {

	private TheEventsPage page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UAirship.shared().getAnalytics().activityStarted(this);
		setContentView(R.layout.list);

		// Filled together with "itemlist" by RetrieveEventsTask, so the names and events share
		// positions.
		page = (TheEventsPage) getIntent().getSerializableExtra("sampleObject");
		ListView list = (ListView) findViewById(R.id.listview1);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getIntent().getStringArrayListExtra("itemlist")));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both the list of names and the page.
				startActivity(new Intent(EventsList.this, EventDetail.class).putExtra("ReaderExtra", detail(page.getItem(position))));
			}
		});
	}

	/** The keys EventDetail reads; those it trims are never null. */
	private static Bundle detail(MyEvents event) {
		Venue venue = event.getVenue();
		Bundle b = new Bundle();
		b.putString("eid", event.getEid());
		b.putString("nam", event.getName());
		// "da" and "dt" both hold the shown date.
		b.putString("da", event.getDate());
		b.putString("dt", event.getDate());
		b.putString("sta", event.getStart());
		b.putString("ds", event.getDesc());
		b.putString("url", event.getUrl());
		// A missing location becomes "", like the venue fields below.
		b.putString("loc", event.getLocation() == null ? "" : event.getLocation());
		// An absent or empty venue id becomes 0; one that is not a number throws
		// NumberFormatException.
		b.putLong("vid", venue == null || venue.getId().isEmpty() ? 0 : Long.parseLong(venue.getId()));
		b.putString("la", venue == null ? "" : venue.getLatitude());
		b.putString("lg", venue == null ? "" : venue.getLongitude());
		b.putString("se", venue == null ? "" : venue.getStreet());
		b.putString("ci", venue == null ? "" : venue.getCity());
		b.putString("sa", venue == null ? "" : venue.getState());
		b.putString("ct", venue == null ? "" : venue.getCountry());
		return b;
	}
}
