package com.cms.polly;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the "MapExtra" point ("la", "lg") and its name ("loc") on the phone's map.
 */
public class MapItActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getBundleExtra("MapExtra");
		String point = b.getString("la") + "," + b.getString("lg");
		// The name is encoded because it sits in the query; the map opens and this activity closes
		// at once.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(b.getString("loc")) + ")")));
		finish();
	}
}
