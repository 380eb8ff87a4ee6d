/*
 * Shows one event's details and lets the user share it to Facebook or Twitter, counting each share
 * as a heart. display() fills the views either from the intent's "ReaderExtra" bundle, saving the
 * values to default preferences, or from those saved preferences when no bundle comes. onClick
 * routes taps: the venue opens a map when coordinates exist, and the share buttons post through
 * the Facebook SDK or the Twitter helper, authorizing first when needed. A share then reaches
 * addOneToDatabase, which stores a heart for the event id. Through emailTest it then maps the
 * heart total to a color level and opens an email draft whenever that level changes.
 */
package com.cms.polly;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cms.musicplayer.OAuthForTwitter;
import com.cms.musicplayer.TwitterUtils;
import com.cms.photoloaderfromjson.Constants;
import com.cms.photoloaderfromjson.DatabaseHelper;
import com.cms.thenavi.BaseNaviActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class EventDetail extends BaseNaviActivity implements View.OnClickListener
{
	/**
	 * A single client is kept for the activity; onClick loads the saved token and expiry into it
	 * before checking the session, and onResume asks it to refresh the token.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private SharedPreferences mPrefs; 
	private String TAG = "Events";
	private String myName;
	private String url;
	private TextView name = null;
	private String latitude = null;
	private String longitude = null;
	public String data;
	private String eid;
	private String loc = "";
	private String dt;
	private String state = "";
	private String city = "";
	private String sa = "";
	private String ct = "";
	private ImageLoader imageLoader;
	private String startTime;
	private Object message;
	private String possibleEmail;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the tweet
	 * thread run there, where a Toast can be shown.
	 */
	private final Handler mTwitterHandler = new Handler();
	final Runnable mUpdateTwitterNotification = new Runnable() 
	{
		public void run() 
		{
			Toast.makeText(getBaseContext(), "Message posted to your Twitter Page", Toast.LENGTH_LONG).show();
		}
	};

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Written into the saved state bundle under PENDING_PUBLISH_KEY by onSaveInstanceState.
	 */
	private boolean pendingPublishReauthorization = false;
	
	// the hearts table, which MyActivity counts too
	private static final String[] tables = {"pollyTable"}; 
	private DatabaseHelper contestDatabase;

	/**
	 * Reports a database insert's row id, or its exception text, as short toasts.
	 */
	private final AsyncDatabaseWrapper.DatabaseListener dbListener = new AsyncDatabaseWrapper.DatabaseListener()
	{
		@Override
		public void onSuccess(long rowId)
		{
			String text = String.format(Locale.US, "onSuccess: %d", rowId);
			Toast.makeText(EventDetail.this, text, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(SQLException exception)
		{
			Toast.makeText(EventDetail.this, "onFailure", Toast.LENGTH_SHORT).show();
			Toast.makeText(EventDetail.this, exception.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eventdetail);
		
		UAirship.shared().getAnalytics().activityStarted(this);
		
		// The loader is bound to this activity; display() uses it to fetch the event image from
		// the stored or passed url.
		imageLoader = ImageLoader.buildImageLoaderForActivity(this);
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		// display() must run after setContentView, since it looks views up by id.
		display();
	} 

	/**
	 * With a bundle, each shown value is also written to preferences so a later launch without a
	 * bundle can rebuild the screen, the venue's point and name too.
	 */
	public void display()
	{	
		Intent accessingIntent = this.getIntent();  
		name = (TextView)findViewById(R.id.name); 
		SharedPreferences.Editor checkEditor = null;

		if ( accessingIntent != null)
		{
			// The launching screen puts the event fields in this bundle under short keys such as
			// "nam", "da" and "ds"; without it the screen falls back to the last event saved to
			// preferences.
			Bundle myBundle = accessingIntent.getBundleExtra("ReaderExtra");
			if(myBundle == null)
			{
				// Empty-string defaults mean a launch with no bundle and nothing saved shows blank
				// fields, and a tap on the venue then reports no geopoints.
				eid = mPrefs.getString("eid","");
				latitude = mPrefs.getString("la","");
				longitude = mPrefs.getString("lg","");
				loc = mPrefs.getString("loc","");
				name.setText(mPrefs.getString("name",""));
				name.setTextColor(Color.parseColor("#000000"));

				TextView start = (TextView)findViewById(R.id.date); 
				start.setText(mPrefs.getString("start",""));

				TextView desc = (TextView)findViewById(R.id.description);

				desc.setText(mPrefs.getString("desc",""));

				ImageButton twitterButton = (ImageButton)findViewById(R.id.twitterbutton);
				twitterButton.setOnClickListener(this);

				ImageButton faceButton = (ImageButton)findViewById(R.id.facebutton);
				faceButton.setOnClickListener(this);

				TextView venue = (TextView)findViewById(R.id.location); 
				// The venue parts are read straight from preferences here; the state, city and sa
				// fields keep their empty defaults in this branch.
				venue.setText( Html.fromHtml( "venue: " + "<b>"+mPrefs.getString("loc","")+"</b>" +"\n" +  "<small>" + mPrefs.getString("se","") + " " + 
						 mPrefs.getString("ci","") + " " + mPrefs.getString("sa","")+ "</small>") ); 
				venue.setOnClickListener(this);

				url = mPrefs.getString("url","");
				ImageView image = (ImageView)findViewById(R.id.image);
				imageLoader.loadImage(image, url);
				image.setOnClickListener(this); 
			}else
			{
				eid = myBundle.getString("eid");
				name.setText(myBundle.getString("nam"));
				name.setTextColor(Color.parseColor("#000000"));

				/**** Get shared preferences and store all data to be called later***/
				checkEditor = mPrefs.edit();
				// Values go to the editor as they are shown; nothing is written until the single
				// commit at the end of this branch.
				checkEditor.putString("eid", eid);
				checkEditor.putString("name", name.getText().toString());
				/**** Get shared preferences and store all data to be called later***/

				TextView start = (TextView)findViewById(R.id.date); 
				start.setText(myBundle.getString("da"));

				/**** Get shared preferences and store all data to be called later***/
				checkEditor.putString("start", start.getText().toString());
				/**** Get shared preferences and store all data to be called later***/

				TextView desc = (TextView)findViewById(R.id.description);

				desc.setText(myBundle.getString("ds"));

				/**** Get shared preferences and store all data to be called later***/
				checkEditor.putString("desc", desc.getText().toString());
				/**** Get shared preferences and store all data to be called later***/


				url = myBundle.getString("url");

				/**** Get shared preferences and store all data to be called later***/
				checkEditor.putString("url", url);
				/**** Get shared preferences and store all data to be called later***/

				ImageButton twitterButton = (ImageButton)findViewById(R.id.twitterbutton);
				twitterButton.setOnClickListener(this);

				ImageButton faceButton = (ImageButton)findViewById(R.id.facebutton);
				faceButton.setOnClickListener(this);

				ImageView image = (ImageView)findViewById(R.id.image);
				imageLoader.loadImage(image, url);
				image.setOnClickListener(this);

				loc = myBundle.getString("loc");
				/**** Get shared preferences and store all data to be called later***/
				checkEditor.putString("loc", loc);
				/**** Get shared preferences and store all data to be called later***/
				/**** Get shared preferences and store all data to be called later***/
				long myVid = myBundle.getLong("vid"); 
				// getLong returns 0 when "vid" is absent, so 0 is saved in that case.
				checkEditor.putLong("vid", myVid);
				/**** Get shared preferences and store all data to be called later***/
				latitude = myBundle.getString("la");
				longitude = myBundle.getString("lg");
				state = myBundle.getString("se");
				city = myBundle.getString("ci");
				sa = myBundle.getString("sa");
				ct = myBundle.getString("ct");
				dt = myBundle.getString("dt");
				startTime = myBundle.getString("sta");

				// Coordinates and address parts are saved so the preferences branch can restore
				// the map point and the venue line.
				checkEditor.putString("la", latitude);
				checkEditor.putString("lg", longitude);
				checkEditor.putString("se", state); 
				checkEditor.putString("ci", city); 
				checkEditor.putString("sa", sa);
				checkEditor.putString("ct", ct);
				checkEditor.putString("loc", loc);
				checkEditor.putString("dt", dt);
				checkEditor.putString("sta", startTime);


				TextView venue = (TextView)findViewById(R.id.location); 
				// trim() is called on each part, so loc, se, ci and sa must all be present in the
				// bundle for this line to run.
				venue.setText( Html.fromHtml( "venue: " + "<b>"+loc.trim()+"</b>" +"\n" +  "<small>" + state.trim() + " " + 
						city.trim() + " " + sa.trim()+ "</small>") );  

				venue.setOnClickListener(this);

				/**** Get shared preferences and store all data to be called later***/
				checkEditor.putString("venue", venue.getText().toString());
				/**** Get shared preferences and store all data to be called later***/

				/**** Get shared preferences and store all data to be called later***/
				checkEditor.commit();
				/**** Get shared preferences and store all data to be called later***/
			}
		}else
		{
			// Reached only when the activity has no intent; the other views keep their layout
			// contents.
			name.setText("Information Not Found");
			name.setTextColor(Color.parseColor("#000000"));
		}

	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Passing null means no callback is told the outcome of the refresh.
		facebook.extendAccessTokenIfNeeded(this, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) 
	{
		super.onSaveInstanceState(savedState);
		savedState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	}

	/**
	 * This creates the menu for this activity from xml
	 * 
	 * @param menu
	 *            menu where to add items.
	 * @return true to display the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.main, menu);
		// The refresh and share actions from the shared menu resource are hidden on this screen.
		menu.findItem(R.id.action_refresh).setVisible(false);
		menu.findItem(R.id.action_share).setVisible(false);
		return true;
	}

	public void onClick(View v) 
	{
		int clicked = v.getId();
		// The name is read on every click, so the share messages use whatever the screen currently
		// shows.
		myName = name.getText().toString();

		switch(clicked)
		{
		case R.id.location:
			// Both coordinates must be non-null and non-empty; the preferences fallback yields
			// empty strings when nothing was saved.
			if(latitude != null && longitude != null && !latitude.equals("")&& !longitude.equals(""))
			{
				// Request code 5 is sent, but onActivityResult only passes the result on to the
				// superclass.
				int result = 5;
				Intent intent = new Intent(this, MapItActivity.class);

				Bundle b = new Bundle();
				b.putString("la", latitude);
				b.putString("lg", longitude);
				b.putString("loc", loc);

				// MapItActivity receives the point and venue name under the same short keys used
				// in this class.
				intent.putExtra("MapExtra", b);

				startActivityForResult(intent, result); 
			}else
			{
				showToast("no geopoints to display");
			}
			break;
		case R.id.facebutton:

			// Token and expiry from an earlier login are loaded first so isSessionValid can accept
			// them and skip the login dialog; null and 0 mean nothing was saved.
			String access_token = mPrefs.getString("access_token", null);
			long access_expires = mPrefs.getLong("access_expires", 0);
			if(access_token != null) 
			{
				facebook.setAccessToken(access_token);
			}
			if(access_expires != 0)
			{
				facebook.setAccessExpires(access_expires);
			}


			if (!facebook.isSessionValid()) 
			{
				// to authorize facebook...(not authorized yet or authorization expired)
				// call  authorize

				Facebook.DialogListener loginListener = 
						new Facebook.DialogListener() 
				{
					// if authorization is a success
					public void onComplete(Bundle values) 
					{
						String access = null;
						access = values.getString("access_token");
						// The new token and expiry are saved to preferences below, so the next
						// click can reuse the session without a dialog.
						Long expires = values.getLong("access_expires", 0);

						if(access != null)
						{
							facebook.setAccessToken(access);
						}
						if(expires != 0)
						{
							facebook.setAccessExpires(expires);
						}

						SharedPreferences.Editor saveEditor = mPrefs.edit();
						saveEditor.putString("access_token", facebook.getAccessToken());
						saveEditor.putLong("access_expires", facebook.getAccessExpires());
						saveEditor.commit(); 

						// this is where you post/update statuses
						String mymessage= myName + " at https://www.events.example/page" + eid;
						Bundle parameters = new Bundle();
						// The current date is appended, so repeated posts for the same event carry
						// different text.
						parameters.putString("message", mymessage + new Date().toString());
						parameters.putString("eid",eid );
						// The request does network I/O, which Android does not allow on the main
						// thread, so it runs in the task.
						RetreiveFacebookTask task = new RetreiveFacebookTask();
						task.execute(parameters); 

					}

					// if facebook gives an error
					public void onFacebookError(FacebookError e) 
					{
						e.printStackTrace();
						Log.i(TAG, "OnCreate.FacebookError()\n" + e.getErrorType());
						showToast("Facebook is not responding at this time.  Please try again later.");
					}

					@Override
					public void onError(DialogError e) 
					{
						Log.i(TAG, "OnCreate.DialogError()");
						showToast("Facebook is not responding at this time.  Please try again later.");

					} 

					@Override
					public void onCancel() 
					{
						Log.i(TAG, "OnCreate.onCancel()");
						showToast("Facebook is not responding at this time.  Please try again later.");
					}

				};

				// calling the dialog to prompt user from a list of functions user wants to grant the app
				facebook.authorize(this, Constants.PERMISSIONS, loginListener);

			}else
			{
				// if Authorization is a success
				String mymessage = myName + " at https://www.events.example/page" + eid;
				Bundle parameters = new Bundle();
				// "eid" goes along, as on the first post, so that a post that succeeds earns its heart
				parameters.putString("message", mymessage + " " +new Date().toString());
				parameters.putString("eid", eid);

				RetreiveFacebookTask task = new RetreiveFacebookTask();
				task.execute(parameters);

			} 

			break;
		case R.id.twitterbutton:

			if(TwitterUtils.isAuthenticated(mPrefs))
			{ 
				sendTweet();
				// The heart is recorded as soon as the tweet thread starts, without waiting for
				// the tweet's outcome.
				addOneToDatabase(eid);

			}
			else
			{
				// pass the message to where you make the tweet

				Bundle d = new Bundle(); 

				// Without a saved login, the message goes to OAuthForTwitter in the "TwitterExtra"
				// bundle under "tweet_msg", and the heart is still recorded at once.
				Intent i = new Intent(this,OAuthForTwitter.class);

				String myMessage=getTweetMsg();

				d.putString("tweet_msg", myMessage); 

				i.putExtra("TwitterExtra", d);
				startActivity(i); 
				addOneToDatabase(eid);
			}
			break;
		}

	}

	public void addOneToDatabase(String data)
	{
		// A null id stores nothing and skips the level check.
		if(data != null)
		{
			
			// A fresh helper is built on every call, over the same tables list.
			contestDatabase = new DatabaseHelper(this,tables);

			try
			{
				contestDatabase.addHearts(data, tables[0]);
				Log.i("added one " , "**************************"+data);
				// The level check runs only after addHearts returns; an exception from either one
				// is logged and dropped.
				emailTest();
			}catch(Exception e)
			{
				Log.i("nothing added to the database because of error","*************************");
			}
		}else
		{
			Log.i("nothing added to the database because data is null","*************************");
		}
	}
	private void emailTest()
	{
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		
		// Holds the last color for which an email was offered; "none" is also the default when
		// nothing is stored, so no email is offered below 5 hearts.
		String currentheartlevel = mPrefs.getString("heartlevel", "none");
		
		contestDatabase = new DatabaseHelper(this,tables);
		int count = contestDatabase.getHeartsCount();
		// Each heart is worth 10 points; for example 12 hearts give 120, which falls in the 100 to
		// 249 band and yields black.
		int score = count * 10;

		String color = "none";

		// Each band's lower bound is inclusive and its upper bound exclusive; 1000 or more hearts
		// reach 10000 points and give purple.
		if    ( score < 50          ) { color = "none";   }
		else if( score >= 50    && score < 100   ) {  color = "white"; }
		else if( score >= 100   && score < 250   ) {  color = "black"; }
		else if( score >= 250   && score < 500   ) {  color = "grey"; }
		else if( score >= 500   && score < 750   ) {  color = "pink"; }
		else if( score >= 750   && score < 1000  ) {  color = "red"; }
		else if( score >= 1000  && score < 2500   ) {  color = "orange"; }
		else if( score >= 2500  && score < 5000   ) {  color = "yellow"; }
		else if( score >= 5000  && score < 7500   ) {  color = "green"; }
		else if( score >= 7500  && score < 10000  ) {  color = "blue"; }
		else 										{  color = "purple"; }
		
		
		// matches() treats the color as a regex, but every color is a plain word, so this acts as
		// an equality test; on a change the email is offered and the new color saved, so each
		// level is offered once.
		if(currentheartlevel.matches(color))
		{
			//do nothing
		}else
		{
			sendEmail(color);
			SharedPreferences.Editor levelEditor = mPrefs.edit();
			levelEditor.putString("heartlevel", color);
			levelEditor.commit();
		}
		
	}
	
	private void sendEmail(String color)
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;

		// The first account whose name looks like an email address is taken; if none does,
		// possibleEmail keeps its earlier value, null on first use.
		Account[] accounts = AccountManager.get(EventDetail.this.getBaseContext()).getAccounts();
		for (Account account : accounts) 
		{
		    if (emailPattern.matcher(account.name).matches()) 
		    {
		         possibleEmail = account.name; 
		    	break;
		    }
		}
		// ACTION_SENDTO with a mailto Uri limits the chooser to email apps, and nothing is sent
		// until the user confirms there.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, 
		         Uri.fromParts("mailto","contact@events.example", null));
		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, possibleEmail + " has reached the " + color + " level!");
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi Jane Doe!\nI have reached a new level!\nPlease send me my prize at the following email address!\n" + possibleEmail + "\nThanks Jane!  "+"\nHave a great day!");
		 startActivity(Intent.createChooser(emailIntent, "Send email..."));
		
	}

	public void sendTweet() 
	{
		// The post is made off the main thread; on success the toast is run back on the main
		// thread through mTwitterHandler, and any exception is only logged.
		Thread t = new Thread() 
		{
			public void run()
			{
				try 
				{
					TwitterUtils.sendTweet(mPrefs,getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);

				} catch (Exception ex) 
				{
					Log.i("WTF???????",ex.toString());
					Log.i(TAG, "sendTweet.Exception()");
				}
			}
		};
		t.start();
	}


	private String getTweetMsg() 
	{
		// myName is set by onClick, so this message is built only after a click has read the name
		// from the screen.
		String mymessage = myName + " " + "#JaneDoeNet get this app @ https://www.events.example/page" + new Date().toLocaleString();
		return mymessage;
	}


	private void showToast(String message) 
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs postToWall off the main thread and reports the outcome on it; the event id is handed
	 * over through the outer data field, written in doInBackground and read in onPostExecute.
	 */
	class RetreiveFacebookTask extends AsyncTask<Bundle, Void, String> 
	{ 
		@Override
		protected String doInBackground(Bundle... values) 
		{
			Bundle myParms = values[0];
			data = myParms.getString("eid");
			String myresponse = postToWall(values[0]);
			return myresponse;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// a null result means the request itself failed
			if (result == null || result.toLowerCase().contains("error")) 
			{
				// A response containing "error" in any letter case also counts as a failure, and
				// then no heart is added.
				Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
				showToast("ERROR: Message was not posted to your Facebook wall!");
			}
			else {
				Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
				showToast("Message posted to your Facebook wall!");
				// Only a successful post adds a heart, for the event id that came in the
				// parameters.
				addOneToDatabase(data);
			}
		} 
		public String postToWall(Bundle parameters) 
		{
			String myresponse = null;
			try { 
				// The bundle, with its message and eid entries, is sent as a POST to the me/feed
				// Graph path.
				myresponse = facebook.request("me/feed", parameters,"POST");
				Log.i("Tests","got response: " + myresponse);
			} catch (Exception e) 
			{
				// An exception leaves myresponse null, which onPostExecute reports as an error.
				Log.i(TAG, "RetreiveFacebookTask.postToWall()");
			} 
			return myresponse;
		}
	}
	
}
