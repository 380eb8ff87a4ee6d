package com.cms.polly;

import android.app.Application;

import com.cms.musicplayer.DownloadedListActivity;
import com.cms.musicplayer.ListActivity;
import com.cms.photoloaderfromjson.PhotoMainActivity;
import com.cms.thenavi.ActivityNavigator;

/**
 * The app's start: registers the drawer's sections in the order left_menu_array titles them.
 * BaseNaviActivity.showEventPage counts on Events, Photos and Podcasts at 0, 1 and 2.
 */
public class PollyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Array order is the drawer order; DownloadedListActivity is fourth, at 3.
		ActivityNavigator.init(new Class[] { EventsActivity.class, PhotoMainActivity.class, ListActivity.class,
				DownloadedListActivity.class });
	}
}
