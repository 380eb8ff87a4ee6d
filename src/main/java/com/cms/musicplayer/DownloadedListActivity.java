package com.cms.musicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cms.thenavi.BaseNaviActivity;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Lists the saved tracks from the details MyDownloadService writes beside each one; a tap plays
 * it in DownloadedMusicActivity.
 */
public class DownloadedListActivity extends BaseNaviActivity {

	private ArrayList<Items> tracks = new ArrayList<Items>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UAirship.shared().getAnalytics().activityStarted(this);
		setContentView(R.layout.list);

		// Track files are named "X<title>.m4a" and do not contain ".musicFile", so only the
		// details files are listed.
		String[] details = getFilesDir().list(new OnlyText(".musicFile"));
		// list() returns null when the directory cannot be read; that lists no tracks.
		for (String name : details == null ? new String[0] : details) {
			// A details file that cannot be read or is not an Items is skipped, and the others
			// still load.
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getFilesDir(), name)));
				tracks.add((Items) in.readObject());
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ListView list = (ListView) findViewById(R.id.listview1);
		list.setAdapter(new EfficientAdapter(this, tracks, ImageLoader.buildImageLoaderForActivity(this)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows this same list in this order, so position picks the tapped
				// track.
				Items track = tracks.get(position);
				Bundle b = new Bundle();
				b.putString("myImageUrl", track.getItemsImageUrl());
				b.putString("myLinkUrl", track.getItemsEnclosureUrl());
				b.putString("myDesc", track.getItemsDescription());
				b.putString("myExplicit", track.getItemsItunesExplicit());
				// the saved name without ".m4a": its first character is the one MyDownloadService adds
				b.putString("myTitle", track.fileName.substring(0, track.fileName.indexOf(".m4a")));
				b.putString("fileName", track.fileName);
				Intent i = new Intent(DownloadedListActivity.this, DownloadedMusicActivity.class);
				i.putExtra("MyExtra", b);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		// the saved tracks have nothing to refresh
		menu.findItem(R.id.action_refresh).setVisible(false);
		menu.findItem(R.id.action_share).setVisible(false);
		return true;
	}
}
