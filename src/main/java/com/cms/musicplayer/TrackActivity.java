package com.cms.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.xtremelabs.imageutils.ImageLoader;

/**
 * The track's details from the "myExtra" bundle: its image, title, date, explicit flag and
 * description.
 */
public class TrackActivity extends Activity {

	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track);
		imageLoader = ImageLoader.buildImageLoaderForActivity(this);

		// The key is "myExtra" with a lower-case m; plain keys ("title", "date") sit beside
		// my-prefixed ones.
		Bundle b = getIntent().getBundleExtra("myExtra");
		((TextView) findViewById(R.id.title)).setText(b.getString("title"));
		((TextView) findViewById(R.id.date)).setText(b.getString("date"));
		((TextView) findViewById(R.id.explicit)).setText("Explicit: " + b.getString("myExplicit"));
		((TextView) findViewById(R.id.description)).setText(b.getString("myDesc"));
		ImageLoader.Options options = new ImageLoader.Options();
		options.placeholderImageResourceId = R.drawable.music_player;
		imageLoader.loadImage((ImageView) findViewById(R.id.image), b.getString("myImageUrl"), options);
	}

	@Override
	protected void onDestroy() {
		// Frees the loader built for this activity before it goes.
		imageLoader.destroy();
		super.onDestroy();
	}
}
