/*
 * Shows a player screen for one downloaded track and drives a background player service through
 * shared preferences. The track's details come from the launching intent's "MyExtra" bundle or,
 * when that is absent, from default shared preferences. Play and pause write the link, file name,
 * title and an int "key" (0 for play, 1 for pause) into those preferences and then start
 * MyDownloadedPlayerService. While playing, a receiver redraws the seek bar from the counter,
 * mediamax and song_ended preference values, and user drags go back out on BROADCAST_SEEKBAR.
 * Other buttons share the track to Facebook or Twitter, open a detail screen, stop either player
 * service, or delete the downloaded files.
 */
package com.cms.musicplayer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cms.photoloaderfromjson.Constants;
import com.cms.thenavi.BaseNaviActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * The activity is its own seek bar listener; setListeners registers it, and only onProgressChanged
 * does any work.
 */
public class DownloadedMusicActivity extends BaseNaviActivity implements
		OnSeekBarChangeListener {
	/* Strings for saving values to persistent store (bundle) */
	private static final String MY_IMAGE_URL = "myImageUrl";
	/**
	 * Each key is used for the launching bundle, the saved instance state and the preferences
	 * alike, so one value moves among all three under the same name.
	 */
	private static final String MY_LINK_URL = "myLinkUrl";
	private static final String MY_DESC = "myDesc";
	private static final String MY_FILENAME = "fileName";
	private static final String MY_EXPLICIT_URL = "myExplicit";
	private static final String MY_TITLE = "myTitle";
	/**
	 * Action of the broadcast sent from onProgressChanged with a "seekpos" extra; onCreate builds
	 * the reusable outgoing intent with it.
	 */
	public static final String BROADCAST_SEEKBAR = "com.cms.musicplayer.sendseekbar";
	/**
	 * The counter, mediamax and song_ended values are stored as strings but later go through
	 * Integer.parseInt, so they must hold decimal digits; "0" is the default everywhere they are
	 * read.
	 */
	private static final String MY_COUNTER = "counter";
	private static final String MY_MEDIAMAX = "mediamax";
	private static final String MY_SONGENDED = "song_ended";
	public String myImageUrl;
	/* Variable to save original url */
	private String myLinkUrl;
	/* Variable to save passed in trackname */
	private String myTitle;
	private String myFileName;
	/* Variable to save passed in description */
	private String myDesc;
	/* Variable to save passed in explicit */
	private String myExplicit;
	/* Views on screen */
	private ImageButton buttonPlayStop;
	private SeekBar seekBar;
	private TextView title;
	private ImageView image;
	/* Flag set while music plays */
	private boolean boolMusicPlaying = false;
	/* Is Device online? */
	private boolean isOnline;
	/* Persistent variables using bundles */
	public String TAG;
	/**
	 * Kept as strings and parsed on every redraw; counter is the seek bar progress and mediaMax
	 * its maximum.
	 */
	private String counter;
	private String mediaMax;
	private String mySongEnded;
	private String strSongEnded;
	/**
	 * A value of 1 means the track has finished; redraws then show the play icon and clear
	 * boolMusicPlaying.
	 */
	private int songEnded;
	private int seekMax;
	/**
	 * In onCreate, intent first holds the launching intent and is then replaced by the
	 * BROADCAST_SEEKBAR intent, so after onCreate it refers only to the outgoing seek intent.
	 */
	Intent serviceIntent, intent;
	PhoneStateListener listener;
	TelephonyManager telephonyManager;
	private Intent pserviceIntent;
	/**
	 * Guards both unregister calls, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	boolean mBroadcastIsRegistered;
	/**
	 * These are set only by isMyServiceRunning and are never reset in this class;
	 * stopMyPlayService reads them to pick which service to stop.
	 */
	private boolean dps;
	private boolean ps;
	/**
	 * The session token and expiry are loaded from preferences on each share click, not here.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/* Bundle key/value pairs of persistent data */
	private SharedPreferences mPrefs;
	/* Views on screen */
	private ImageButton track;
	private ImageButton delete;
	private ImageButton stop;
	private ImageView twitter;
	private ImageView face;
	/**
	 * Built in onCreate before initViews uses it, and destroyed in onDestroy.
	 */
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Set layout view to dmusic layout xml */
		setContentView(R.layout.dmusic);
		UAirship.shared().getAnalytics().activityStarted(this);
		/* Get the launching Intent */
		intent = getIntent();
		/* Create handle to saved persistent data */
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// When this bundle is absent, every field comes from preferences, that is, whatever
		// playAudio, pauseMedia or onPause stored last.
		Bundle b = intent.getBundleExtra("MyExtra");
		// The loader must exist before initViews, which asks it for the poster image.
		imageLoader = ImageLoader.buildImageLoaderForActivity(this);
		if (b == null) {
			myImageUrl = mPrefs.getString(MY_IMAGE_URL, "");
			myLinkUrl = mPrefs.getString(MY_LINK_URL, "");
			myDesc = mPrefs.getString(MY_DESC, "");
			myExplicit = mPrefs.getString(MY_EXPLICIT_URL, "");
			myTitle = mPrefs.getString(MY_TITLE, "");
			myFileName = mPrefs.getString(MY_FILENAME, "");
			counter = mPrefs.getString(MY_COUNTER, "0");
			mediaMax = mPrefs.getString(MY_MEDIAMAX, "0");
			mySongEnded = mPrefs.getString(MY_SONGENDED, "0");
			if (mySongEnded == "0") {
				songEnded = 0;
			} else {
				songEnded = Integer.parseInt(mySongEnded);
			}
		} else {
			myImageUrl = b.getString(MY_IMAGE_URL);
			myLinkUrl = b.getString(MY_LINK_URL);
			myDesc = b.getString(MY_DESC);
			myExplicit = b.getString(MY_EXPLICIT_URL);
			myTitle = b.getString(MY_TITLE);
			myFileName = b.getString(MY_FILENAME);
			// A missing counter or mediamax falls back to "0" so the parseInt calls in onResume
			// get a number.
			counter = b.getString(MY_COUNTER);
			if (counter == null) {
				counter = "0";
			} else {
				counter = b.getString(MY_COUNTER);
			}
			mediaMax = b.getString(MY_MEDIAMAX);
			if (mediaMax == null) {
				mediaMax = "0";
			} else {
				mediaMax = b.getString(MY_MEDIAMAX);
			}
			// A missing value sets both the int and the string to 0, because onResume parses
			// mySongEnded again.
			mySongEnded = b.getString(MY_SONGENDED);
			if (mySongEnded == null) {
				songEnded = 0;
				mySongEnded = "0";
			} else {
				songEnded = Integer.parseInt(mySongEnded);
			}
		}
		// Failures in view setup are shown as a toast with the exception class and message instead
		// of ending onCreate.
		try {
			/* Create new Intent, specifying current context and service */
			serviceIntent = new Intent(this, MyDownloadedPlayerService.class);
			// The launching intent was already read above, so reusing the field here for the seek
			// broadcast loses nothing that is needed later.
			intent = new Intent(BROADCAST_SEEKBAR);
			/* Initialize the layout views */
			initViews();
			/* Set handlers for screen views */
			setListeners();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					e.getClass().getName() + " " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ignores the broadcast's extras and rereads progress, maximum and the ended flag from
	 * preferences. For example, counter "30000" and mediamax "180000" give a maximum of 180000 and
	 * progress 30000, one sixth of the bar; song_ended "1" restores the play icon and clears the
	 * flag, so the next tap calls playAudio.
	 */
	private void updateUI(Intent serviceIntent) {
		counter = mPrefs.getString(MY_COUNTER, "0");
		mediaMax = mPrefs.getString(MY_MEDIAMAX, "0");
		strSongEnded = mPrefs.getString(MY_SONGENDED, "0");
		int seekProgress = Integer.parseInt(counter);
		seekMax = Integer.parseInt(mediaMax);
		songEnded = Integer.parseInt(strSongEnded);
		// The maximum is set before the progress because SeekBar clamps progress to the current
		// maximum.
		seekBar.setMax(seekMax);
		seekBar.setProgress(seekProgress);
		if (songEnded == 1) {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			boolMusicPlaying = false;
		}
	}

	/* Call when we get this screen */
	private void initViews() {
		/* Initialize layout variables from their xml definitions */
		buttonPlayStop = (ImageButton) findViewById(R.id.ButtonPlayStop);
		// The screen starts with the play icon; onResume or onRestoreInstanceState may switch it
		// to pause.
		buttonPlayStop.setBackgroundResource(R.drawable.play);
		title = (TextView) findViewById(R.id.title);
		title.setText(myTitle);
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		twitter = (ImageView) findViewById(R.id.tweet);
		face = (ImageView) findViewById(R.id.facebook);
		track = (ImageButton) findViewById(R.id.track);
		delete = (ImageButton) findViewById(R.id.delete);
		stop = (ImageButton) findViewById(R.id.stop);
		image = (ImageView) findViewById(R.id.image);
		ImageLoader.Options options = new ImageLoader.Options();
		options.placeholderImageResourceId = R.drawable.music_player;
		// The placeholder drawable stays in the view until the image at myImageUrl has loaded.
		imageLoader.loadImage(image, myImageUrl,options);
	}

	/* Checks if service is running */
	private boolean isMyServiceRunning() {
		// Asks for every running service and returns on the first one that matches either player
		// class, so one call sets at most one of dps and ps.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MyDownloadedPlayerService.class.getName().equals(
					service.service.getClassName())) {
				dps = true;
				return true;

			} else {
				if (myPlayService.class.getName().equals(
						service.service.getClassName())) {
					ps = true;
					return true;
				}
			}
		}
		return false;
	}

	private void setListeners() {
		/* Handlers for screen views */
		face.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A token saved by an earlier login is restored first, so isSessionValid can skip
				// the login dialog; a stored expiry of 0 is not applied.
				String access_token = mPrefs.getString("access_token", null);
				long access_expires = mPrefs
						.getLong("access_expires", 0);

				if (access_token != null) {
					facebook.setAccessToken(access_token);
				}

				if (access_expires != 0) {
					facebook.setAccessExpires(access_expires);
				}
				// Without a valid session, the login flow runs and onComplete posts; with one, the
				// else branch posts straight away with the same message.
				if (!facebook.isSessionValid()){
				facebook.authorize(DownloadedMusicActivity.this,
						Constants.PERMISSIONS, new DialogListener() {
							private String TAG;

							public void onComplete(Bundle values) {
								String access = values.getString("access_token");
								Long expires = values.getLong("expires", 0);
								if (access != null) {
									facebook.setAccessToken(access);
								}

								if (expires != 0) {
									facebook.setAccessExpires(expires);
								}
								// Saving the token and expiry lets later clicks reuse this session
								// without another login.
								SharedPreferences.Editor editor = mPrefs.edit();
								editor.putString("access_token",
										facebook.getAccessToken());
								editor.putLong("access_expires",
										facebook.getAccessExpires());
								editor.commit();
								String mymessage = "Check out the Sample mobile app@ https://www.sample-page.example/app ";
								Bundle parameters = new Bundle();
								// The message is the fixed text followed by the current date's
								// toString.
								parameters.putString("message", mymessage
										+ new Date().toString());
								// The link goes in the same bundle that is posted;
								// RetreiveFacebookTask also copies it back into myLinkUrl before
								// posting.
								parameters
										.putString("myLinkUrl", myLinkUrl);
								// The post is a network call, so it runs in an AsyncTask off the
								// main thread.
								new RetreiveFacebookTask()
										.execute(parameters);
							}

							public void onCancel() {
								Log.i(TAG, "LoginDialogListener.onCancel()");
								showToast("Facebook is not responding at this time.  Please try again later.");
							}

							public void onFacebookError(FacebookError e) {
								Log.i(TAG,
										"LoginDialogListener.onFacebookError()");
								showToast("Facebook is not responding at this time.  Please try again later.");
							}

							public void onError(DialogError e) {
								Log.i(TAG, "LoginDialogListener.onError()");
								showToast("Facebook is not responding at this time.  Please try again later.");
							}

						});
			}
				else{
					String mymessage = "Check out the Sample mobile app@ https://www.sample-page.example/app ";
				Bundle parameters = new Bundle();
				parameters.putString("message", mymessage
						+ new Date().toString());
				parameters.putString("myLinkUrl", myLinkUrl);
				new RetreiveFacebookTask().execute(parameters);
				}
			}
		});
		track.setOnClickListener(new OnClickListener() {
			private String myDate;

			public void onClick(View v) {
				/*
				 * Set up intent to track activity when track image is clicked
				 */
				Intent i = new Intent(DownloadedMusicActivity.this,
						TrackActivity.class);
				// The detail screen gets description, explicit flag, image URL and title under the
				// keys shown, inside an extra named "myExtra"; "image" is put as null.
				Bundle c = new Bundle();
				/* add key/value pairs to bundle we are going to pass */
				c.putString("myDesc", myDesc);
				c.putString("myExplicit", myExplicit);
				c.putString("myImageUrl", myImageUrl);
				c.putString("title", myTitle);
				c.putString("date", myDate);
				c.putParcelable("image", null);
				/* start activity to track screen */
				i.putExtra("myExtra", c);
				startActivity(i);
			}
		});
		// The confirmation appears only while one of the player services runs; otherwise the tap
		// does nothing.
		stop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* Stop Music Player Service and return to downloaded list */
				if (isMyServiceRunning()) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							DownloadedMusicActivity.this);
					/* Set Dialog Title */
					alertDialog.setTitle("Confirm Stop...");

					/* Set Dialog Message */
					alertDialog
							.setMessage("Are you sure you want stop the music?");

					/* Set Alert Dialog Icon */
					alertDialog.setIcon(R.drawable.music_player);

					/* Set Positive MyButton */
					alertDialog.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// After YES, the service is stopped, the downloaded list opens
									// and this screen finishes, so back does not return here.
									stopMyPlayService();
									Intent i = new Intent(
											DownloadedMusicActivity.this,
											DownloadedListActivity.class);
									startActivity(i);
									finish();
								}
							});

					/* Set Negative MyButton */
					alertDialog.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(getApplicationContext(),
											"You clicked on NO",
											Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							});

					/* Show Alert Message */
					alertDialog.show();
				}
			}
		});
		twitter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When authenticated, the tweet is sent in the background; otherwise the OAuth
				// screen gets the finished tweet text under "tweet_msg" in "TwitterExtra".
				if (TwitterUtils.isAuthenticated(mPrefs)) {
					sendTweet();
				} else {
					Bundle d = new Bundle();
					Intent i = new Intent(DownloadedMusicActivity.this,
							OAuthForTwitter.class);
					String myMessage = getTweetMsg();
					/* Add key/value pair to bundle */
					d.putString("tweet_msg", myMessage);
					i.putExtra("TwitterExtra", d);
					/* Start activity to share on Twitter */
					startActivity(i);
				}

			}
		});
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Any running player is stopped before the dialog, so playback also stops when the
				// user then picks NO.
				if (isMyServiceRunning()) {
					stopMyPlayService();
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						DownloadedMusicActivity.this);
				/* Set Dialog Title */
				alertDialog.setTitle("Confirm Delete...");

				/* Set Dialog Message */
				alertDialog.setMessage("Are you sure you want delete this?");

				/* Set Alert Dialog Icon */
				alertDialog.setIcon(R.drawable.music_player);

				/* Set Positive MyButton */
				alertDialog.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								/* Delete the downloaded files */
								deleteFile(myFileName);
								deleteFile(myFileName + ".musicFile");
								/*
								 * Change to an intent and start the downloaded
								 * list activity
								 */
								Intent i = new Intent(
										DownloadedMusicActivity.this,
										DownloadedListActivity.class);
								startActivity(i);
								finish();
							}
						});

				/* Set Negative MyButton */
				alertDialog.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(getApplicationContext(),
										"You clicked on NO", Toast.LENGTH_SHORT)
										.show();
								dialog.cancel();
							}
						});

				/* Show Alert Message */
				alertDialog.show();

			}
		});
		// Tapping the poster toggles playback just like the play/stop button.
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonPlayStopClick();
			}
		});
		buttonPlayStop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonPlayStopClick();
			}
		});
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Toggles on boolMusicPlaying, which onResume, updateUI and stopMyPlayService also change, so
	 * the icon and the next action follow whichever wrote the flag last.
	 */
	private void buttonPlayStopClick() {

		if (!boolMusicPlaying) {
			/*
			 * Change button image to pause button, start play audio and set the
			 * flag to true.
			 */
			buttonPlayStop.setBackgroundResource(R.drawable.pause);
			playAudio();
			boolMusicPlaying = true;
		} else {
			/*
			 * Change button image to play button, pause audio and set the flag
			 * to false.
			 */
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			pauseMedia();
			boolMusicPlaying = false;
		}
	}

	/**
	 * Pause writes the same preferences as playAudio except "key" 1 and starts the service again;
	 * starting a service that is already running delivers another start request rather than a
	 * second instance.
	 */
	public void pauseMedia() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(MY_LINK_URL, myLinkUrl);
		editor.putString(MY_FILENAME, myFileName);
		editor.putInt("key", 1);
		editor.putString(MY_TITLE, myTitle);
		editor.commit();
		try {
			startService(serviceIntent);
		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					e.getClass().getName() + " " + e.getMessage(),
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Callers run isMyServiceRunning first so the right flag is set; because the flags stay true,
	 * a later call may also stop a service that has already ended, which stopService tolerates.
	 */
	private void stopMyPlayService() {
		if (dps) {
			/* Unregister our broadcast listener if it is registered */
			if (mBroadcastIsRegistered) {
				try {
					// The receiver is removed before the service stops, so no progress broadcast
					// reaches updateUI after this.
					unregisterReceiver(broadcastReceiver);
					mBroadcastIsRegistered = false;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							e.getClass().getName() + " " + e.getMessage(),
							Toast.LENGTH_LONG).show();

				}
			}
			/* Stop playing media player service */

			try {
				stopService(serviceIntent);

			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						e.getClass().getName() + " " + e.getMessage(),
						Toast.LENGTH_LONG).show();

			}
			boolMusicPlaying = false;
		}
		if (ps) {
			// serviceIntent targets only MyDownloadedPlayerService, so the other player needs its
			// own explicit intent.
			pserviceIntent = new Intent(this, myPlayService.class);

			try {
				stopService(pserviceIntent);
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						e.getClass().getName() + " " + e.getMessage(),
						Toast.LENGTH_LONG).show();

			}
			boolMusicPlaying = false;
		}
	}

	/**
	 * Any running player is stopped first, so only one service plays; then the track's details go
	 * to preferences with "key" 0, the service starts, and the progress receiver is registered.
	 */
	private void playAudio() {

		/*
		 * Save values to preferences to be picked up in Music Service
		 */
		if (isMyServiceRunning()) {
			stopMyPlayService();
		}
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(MY_LINK_URL, myLinkUrl);
		editor.putString(MY_FILENAME, myFileName);
		editor.putInt("key", 0);
		editor.putString(MY_TITLE, myTitle);
		editor.commit();
		/* Start Music Service */
		try {
			startService(serviceIntent);

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					e.getClass().getName() + " " + e.getMessage(),
					Toast.LENGTH_LONG).show();

		}
		/* Receive broadcasts of our seekbar position in service */
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.cms.musicplayer.seekprogress"));
		/* Flag that broadcast listener is registered */
		mBroadcastIsRegistered = true;

	}

	/* Checks if Internet connection present */
	private void checkConnectivity() {
		// Sets isOnline to true when either the mobile or the Wi-Fi network is connected or
		// connecting, and to false when neither is.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo for a given type returns null on devices without that radio.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
		boolean iswifi = wifi != null && wifi.isConnectedOrConnecting();

		if (!is3g && !iswifi) {
			isOnline = false;

		} else {
			isOnline = true;

		}
	}

	@Override
	protected void onPause() {
		// Persists the progress, maximum and ended flag so a later onCreate without extras, or
		// onResume, can rebuild the seek bar; the int songEnded is written, not the string
		// mySongEnded.
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(MY_COUNTER, String.valueOf(counter));
		editor.putString(MY_MEDIAMAX, String.valueOf(mediaMax));
		editor.putString(MY_SONGENDED, String.valueOf(songEnded));
		editor.commit();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		/* Unregister our broadcast listener if it is registered */
		if (mBroadcastIsRegistered) {
			try {
				unregisterReceiver(broadcastReceiver);
				mBroadcastIsRegistered = false;
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						e.getClass().getName() + " " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

		}
		// Releases the loader built in onCreate before the activity goes away.
		imageLoader.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onStart and before onResume, so the views from initViews exist, and onResume
		// may override what this sets.
		myImageUrl = savedInstanceState.getString(MY_IMAGE_URL);
		myLinkUrl = savedInstanceState.getString(MY_LINK_URL);
		myDesc = savedInstanceState.getString(MY_DESC);
		myFileName = savedInstanceState.getString(MY_FILENAME);
		myExplicit = savedInstanceState.getString(MY_EXPLICIT_URL);
		myTitle = savedInstanceState.getString(MY_TITLE);
		counter = savedInstanceState.getString(MY_COUNTER);
		mediaMax = savedInstanceState.getString(MY_MEDIAMAX);
		mySongEnded = savedInstanceState.getString(MY_SONGENDED);
		if (mySongEnded == "0") {
			songEnded = 0;
		} else {
			songEnded = Integer.parseInt(mySongEnded);
		}
		int seekProgress = Integer.parseInt(counter);
		seekMax = Integer.parseInt(mediaMax);
		songEnded = Integer.parseInt(mySongEnded);
		seekBar.setMax(seekMax);
		seekBar.setProgress(seekProgress);
		// Unlike onResume, any ended value other than 1 shows the pause icon here, even at zero
		// progress.
		if (songEnded == 1) {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
		} else {
			buttonPlayStop.setBackgroundResource(R.drawable.pause);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		/* Use this to save state */
		savedInstanceState.putString(MY_IMAGE_URL, myImageUrl);
		savedInstanceState.putString(MY_LINK_URL, myLinkUrl);
		savedInstanceState.putString(MY_DESC, myDesc);
		savedInstanceState.putString(MY_EXPLICIT_URL, myExplicit);
		savedInstanceState.putString(MY_TITLE, myTitle);
		savedInstanceState.putString(MY_COUNTER, counter);
		savedInstanceState.putString(MY_MEDIAMAX, mediaMax);
		savedInstanceState.putString(MY_SONGENDED, mySongEnded);
		savedInstanceState.putString(MY_FILENAME, myFileName);
		super.onSaveInstanceState(savedInstanceState);
		// Always call the superclass so it can save the view hierarchy state

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * A counter of "0" means nothing has played yet, so the fields from onCreate are kept. Any
	 * other value reloads every field from preferences and marks music as playing, unless the
	 * track has ended.
	 */
	@Override
	protected void onResume() {
		// With counter "0", mediamax "0" and song_ended "0", the bar gets maximum 0 and progress
		// 0, and neither branch below changes the icon, so the play icon from initViews stays.
		int seekProgress = 0;
		if (!"0".equals(counter)) {
			myImageUrl = mPrefs.getString(MY_IMAGE_URL, "");
			myLinkUrl = mPrefs.getString(MY_LINK_URL, "");
			myDesc = mPrefs.getString(MY_DESC, "");
			myExplicit = mPrefs.getString(MY_EXPLICIT_URL, "");
			myTitle = mPrefs.getString(MY_TITLE, "");
			myFileName = mPrefs.getString(MY_FILENAME, "");
			counter = mPrefs.getString(MY_COUNTER, "0");
			mediaMax = mPrefs.getString(MY_MEDIAMAX, "0");
			mySongEnded = mPrefs.getString(MY_SONGENDED, "0");
			boolMusicPlaying = true;

		}
		// These parses need digit strings; every path that fills the three fields falls back to
		// "0".
		seekProgress = Integer.parseInt(counter);
		seekMax = Integer.parseInt(mediaMax);
		songEnded = Integer.parseInt(mySongEnded);
		seekBar.setMax(seekMax);
		seekBar.setProgress(seekProgress);
		if (songEnded == 1) {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			boolMusicPlaying = false;
		} else {
			// Pause is shown only for a track that has not ended and has moved past position 0.
			if (songEnded == 0 && seekProgress > 0) {
				buttonPlayStop.setBackgroundResource(R.drawable.pause);
			}
		}
		super.onResume();
		// Runs after super.onResume so the Facebook session is refreshed each time the screen
		// comes back.
		facebook.extendAccessTokenIfNeeded(this, null);

	}

	/**
	 * A receiver registered in code runs onReceive on the main thread, so updateUI can change
	 * views directly.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent serviceIntent) {
			updateUI(serviceIntent);
		}
	};

	/**
	 * Downloads a bitmap on a background thread from the first URL and puts it on the poster view;
	 * a failed download yields null, which clears the image.
	 */
	class RetreiveImageTask extends AsyncTask<String, Void, Bitmap> {

		protected Bitmap doInBackground(String... urls) {
			Bitmap bitsy = null;
			try {
				// The URL is also stored in myImageUrl, and that write happens on the background
				// thread.
				myImageUrl = new String(urls[0]);
				bitsy = getBitmapFromURL(myImageUrl);
			} catch (Exception e) {
				Log.v("This is the image", e.toString());
			}
			return bitsy;
		}

		protected void onPostExecute(Bitmap bitsy) {
			ImageButton button = (ImageButton) findViewById(R.id.track);
			ImageView image = (ImageView) findViewById(R.id.image);
			/* Set poster to image widget in music player screen */
			image.setImageBitmap(bitsy);
		}

		/**
		 * Connects over HTTP and decodes the response stream; an IOException is printed and null
		 * is returned.
		 */
		public Bitmap getBitmapFromURL(String src) {
			try {
				URL url = new URL(src);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				return myBitmap;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/** Handles seekbar changes */
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
		// Only user drags are broadcast; setProgress calls from updateUI and onResume pass
		// fromUser as false, so redraws are not echoed back to the service.
		if (fromUser) {
			int seekPos = sb.getProgress();
			// The one outgoing intent from onCreate is reused, with its "seekpos" extra replaced
			// on each drag.
			intent.putExtra("seekpos", seekPos);
			sendBroadcast(intent);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void sendTweet() {
		// The tweet is sent on a new thread because it uses the network; failures are only printed
		// and show no toast.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(mPrefs, getTweetMsg());
					// The success toast is posted through a Handler so it is shown on the main
					// thread.
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Created during field initialization on the main thread, so posted runnables run there.
	 */
	private final Handler mTwitterHandler = new Handler();
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Drops the first character of the title and appends the date right after the fixed text, with
	 * no separator.
	 */
	private String getTweetMsg() {
		return myTitle.substring(1) + " "
				+ "#SampleRadioNet get this app @ https://www.sample-page.example/app"
				+ new Date().toLocaleString();
	}

	private void showToast(String message) {
		Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Forwards the result so the Facebook login flow can finish and call the DialogListener in
	 * setListeners.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Refreshes the fields from preferences but not the views; the next onResume uses the reloaded
	 * values.
	 */
	public void onNewIntent(Intent intent) {
		/* Reload saved values from preferences */
		myImageUrl = mPrefs.getString(MY_IMAGE_URL, "");
		myLinkUrl = mPrefs.getString(MY_LINK_URL, "");
		myFileName = mPrefs.getString(MY_FILENAME, "");
		myDesc = mPrefs.getString(MY_DESC, "");
		myExplicit = mPrefs.getString(MY_EXPLICIT_URL, "");
		myTitle = mPrefs.getString(MY_TITLE, "");
		counter = mPrefs.getString(MY_COUNTER, "0");
		mediaMax = mPrefs.getString(MY_MEDIAMAX, "0");
		mySongEnded = mPrefs.getString(MY_SONGENDED, "0");
		super.onNewIntent(intent);
	}

	/**
	 * Posts the bundle to the user's feed off the main thread and reports the outcome as a toast.
	 */
	class RetreiveFacebookTask extends AsyncTask<Bundle, Void, String> {
		/* Called to execute our task */

		protected String doInBackground(Bundle... parameters) {
			String myresponse = null;
			Bundle myParms = parameters[0];
			// This copies the link back into the activity field from the background thread.
			myLinkUrl = myParms.getString("myLinkUrl");
			myresponse = postToWall(parameters[0]);
			return myresponse;
		}

		protected void onPostExecute(String response) {
			// A null response, which postToWall returns on any exception, or any response
			// containing "error" in any letter case counts as a failure.
			if (response == null || response.toLowerCase().contains("error")) {
				Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
				showToast("ERROR: Message was not posted to your Facebook wall!");
			} else {
				Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
				showToast("Message posted to your Facebook wall!");
			}
		}

		public String postToWall(Bundle parameters) {
			String myresponse = null;
			try {
				// post on user's wall.
				myresponse = facebook.request("me/feed", parameters, "POST");
				Log.i("Tests", "got response: " + myresponse);
			} catch (Exception e) {
				Log.i(TAG, "RetreiveFacebookTask.postToWall()");
			}
			return myresponse;
		}
	}

	/**
	 * Inflates the shared main menu and hides its refresh item, since this screen has nothing to
	 * refresh.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu1);
		/* Hide the refresh menu item on screen */
		MenuItem refresh = menu1.findItem(R.id.action_refresh);
		refresh.setVisible(false);
		return true;
	}

}
