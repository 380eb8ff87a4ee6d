/*
 * Runs a music playback screen that loads a track's details from the launching intent's "MyExtra"
 * bundle or, if there is none, from default shared preferences, then lets the user play, pause,
 * stop, seek, download and share it. Playback runs in myPlayService. The activity writes track
 * fields and a "key" flag into preferences before each startService call, and the service reports
 * progress through a broadcast whose handler rereads counter, mediamax and song_ended from those
 * same preferences. Seeking goes the other way, as a broadcast carrying "seekpos". A second
 * broadcast reports buffering state. Each share adds a heart to a database, and moving to a new
 * heart level opens an email chooser.
 */
package com.cms.musicplayer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cms.photoloaderfromjson.Constants;
import com.cms.photoloaderfromjson.DatabaseHelper;
import com.cms.thenavi.BaseNaviActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Acts as its own seek bar listener, so the user's drags can be relayed to the playing service as
 * broadcasts.
 */
public class MyActivity extends BaseNaviActivity implements SeekBar.OnSeekBarChangeListener {
	
	private DatabaseHelper db;
	/**
	 * Only table used for hearts; tables[0] is passed to addHearts.
	 */
	private final static String[] tables = {"pollyTable"};
	
	private String myImageUrl;
	private String myLinkUrl;
	private String myDesc;
	private String myExplicit;
	private String myTitle;
	private String myDate;
	/**
	 * Only set from the launching bundle, and only forwarded to the download service.
	 */
	private int position;
	/**
	 * counter, mediaMax and mySongEnded stay strings, as they are stored in preferences and
	 * bundles; they are parsed to ints just before being applied to the seek bar.
	 */
	private String counter;
	private String mediaMax;
	private String mySongEnded;
	private String strSongEnded;
	private int seekMax;
	private int songEnded;
	/**
	 * Toggled by buttonPlayStopClick to choose between playing and pausing on the next tap.
	 */
	private boolean boolMusicPlaying = false;
	private String filePath;
	private ArrayList<String> titleList;
	/**
	 * True while a download is in progress, so the download button shows a dialog instead of
	 * starting a second download. It is read only in onCreate.
	 */
	private boolean downloadSwitch;
	/**
	 * Replaced in onCreate by a BROADCAST_SEEKBAR intent, which every seek broadcast then reuses.
	 */
	Intent intent;
	Intent serviceIntent;
	private Intent dserviceIntent;
	/**
	 * ps and dps are set to true by isMyServiceRunning when it finds the stream or downloaded-file
	 * player service, and stopMyPlayService reads them to pick which service to stop.
	 */
	private boolean ps;
	private boolean dps;
	PhoneStateListener listener;
	TelephonyManager telephonyManager;
	
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * Shared with the playing service: the track fields, progress strings and the play/pause key
	 * all pass through these preferences.
	 */
	private SharedPreferences mPrefs;
	/**
	 * First account name that matches the email pattern, found in sendEmail.
	 */
	private String possibleEmail;
	public String TAG;
	public String data;
	/**
	 * Buffering dialog. It stays null until the first buffering value of 1 arrives.
	 */
	private ProgressDialog pdBuff = null;
	
	private String musicUrl;
	
	/**
	 * Written by checkConnectivity. buttonPlayStopClick also copies it to mark whether playback
	 * actually started.
	 */
	private boolean isOnline;
	
	long lastDownload = 0;
	private ImageLoader imageLoader;
	
	//////Twitter Code
    //Used to post the tweet notification on the UI thread
    private final Handler mTwitterHandler = new Handler();
    
    //Shows a notification once the tweet was sent
    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
        	Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
        }
    };
	/////////////////////
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent serviceIntent) 
        {
        	// The intent's extras are not read; updateUI takes the progress values from
        	// preferences instead.
        	updateUI(serviceIntent);
        }
    };
	/**
	 * Wrapped in a Messenger and passed to the download service under EXTRA_MESSENGER. Any message
	 * it handles, whatever its content, re-enables the download button and reports completion.
	 */
	private Handler handler = new Handler()
    {
        @Override
		public void handleMessage(Message msg)
        {
            download.setEnabled(true);
            Toast.makeText(MyActivity.this, "Download complete!",
				Toast.LENGTH_LONG).show();
        }
    };

	private SeekBar seekBar;
	private ImageButton buttonPlayStop;
	private ImageButton download;
	private ImageButton stop;
	private ImageButton track;
	private ImageView twitter;
	private ImageView face;
	private TextView title;
	private ImageView image;
	
    /**
     * Takes track fields from the "MyExtra" bundle when a list item launched the screen, otherwise
     * from the last values saved in preferences. It then lists the downloaded .m4a files and
     * builds the views and listeners. Any exception during view setup is shown as a toast rather
     * than ending the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UAirship.shared().getAnalytics().activityStarted(this);
        setContentView(R.layout.music);
                   
       intent = getIntent();
       imageLoader = ImageLoader.buildImageLoaderForActivity(this);
       mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
       downloadSwitch = mPrefs.getBoolean("downloadSwitch", false);
       
       Bundle b = intent.getBundleExtra("MyExtra");
       
  	 	int screenLayout = this.getResources().getConfiguration().screenLayout;
  	 	   
      ///////////////If bundle was null get last set variables>>(upon returning from home screen)
		if (b == null){
	       	// Text fields default to empty strings and the progress fields to "0", so that later
	       	// Integer.parseInt calls receive a number.
	       	myDate = mPrefs.getString("myDate", "");
	       	myImageUrl = mPrefs.getString("myImageUrl", "");
	       	myLinkUrl = mPrefs.getString("myLinkUrl", "");
	       	myDesc = mPrefs.getString("myDesc", "");
	       	myExplicit = mPrefs.getString("myExplicit", "");
	       	myTitle = mPrefs.getString("myTitle", "");
	       	counter = mPrefs.getString("counter", "0");
	       	mediaMax = mPrefs.getString("mediamax", "0");
	       	mySongEnded = mPrefs.getString("song_ended", "0");
	       	if (mySongEnded == "0"){//string to int below
	       		songEnded = 0;
	       	}else{
	       		// Integer.parseInt throws NumberFormatException if the stored value is not
	       		// numeric.
	       		songEnded = Integer.parseInt(mySongEnded);
	       	}
	       	musicUrl = mPrefs.getString("musicUrl", "");
		}else{//>>(upon clicking in listing)
			myDate = b.getString("date");
			myImageUrl = b.getString("myImageUrl");
	   	 	myLinkUrl = b.getString("myLinkUrl");
	   	 	myDesc = b.getString("myDesc");
	   	 	myExplicit = b.getString("myExplicit");
	   	 	myTitle = b.getString("myTitle");
	   	 	position = b.getInt("position");
	   	 	counter = b.getString("counter");
	   	 	downloadSwitch = mPrefs.getBoolean("downloadSwitch", false);
	   	 	// Missing bundle values become "0" for the same reason: updateUI and onResume parse
	   	 	// them as integers.
	   	 	if (counter == null){
	   	 		counter = "0";
	   	 	}
	   	 	mediaMax = b.getString("mediamax");
	   	 	if (mediaMax == null){
	   	 		mediaMax = "0";
	   	 	}
	   	 	mySongEnded = b.getString("song_ended");
	   	 	if (mySongEnded == null){//string to int below
	   	 		songEnded = 0;
	   	 		mySongEnded = "0";
	   	 	}else{
	   	 		songEnded = Integer.parseInt(mySongEnded);
	   	 	}
	   	 	musicUrl = b.getString("musicUrl");
		}
		
	      // Lists the app's private files directory through the OnlyText filter built from "m4a".
	      // initViews uses the resulting titleList to hide the download button for tracks already
	      // saved.
	      filePath = getFilesDir().getPath().toString();
	      File f = new File(filePath);
	      FilenameFilter textFilter = new OnlyText("m4a");
	      String[] fileslist = f.list(textFilter);
	      ArrayList<String> list = new ArrayList<String>(Arrays.asList(fileslist));
	      titleList = list;
      
	      try {
	      	// From here on, intent no longer refers to the launching intent. It becomes the seek
	      	// broadcast that onProgressChanged sends.
	      	serviceIntent = new Intent(this, myPlayService.class);
	      	intent = new Intent(BROADCAST_SEEKBAR);
	      	
	      	// initViews has to run before setListeners, which attaches handlers to the views that
	      	// initViews looks up.
	      	initViews();
	      	setListeners();
	         
	      } catch (Exception e) {
	          e.printStackTrace();
	          Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	      }
	      
    }
    /**
     * Refreshes the seek bar and play icon from preferences each time the service broadcasts
     * progress. The service is expected to have written counter, mediamax and song_ended before it
     * sends the broadcast.
     */
    private void updateUI(Intent serviceIntent) {
       	counter = mPrefs.getString("counter", "0");
       	mediaMax = mPrefs.getString("mediamax", "0");
       	strSongEnded = mPrefs.getString("song_ended", "0");
       	int seekProgress =  Integer.parseInt(counter);
       	seekMax = Integer.parseInt(mediaMax);
       	songEnded = Integer.parseInt(strSongEnded);
       	
        seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);
        
        // A song_ended value of 1 means the track finished: the button shows play and the next tap
        // starts playback. Any other value shows pause.
        if (songEnded == 1){
       		buttonPlayStop.setBackgroundResource(R.drawable.play);
       		boolMusicPlaying = false;
       	}else{
       		buttonPlayStop.setBackgroundResource(R.drawable.pause);
       	}
    }

	private void initViews() {
		
		buttonPlayStop = (ImageButton) this
				.findViewById(R.id.ButtonPlayStop);	
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			
		title = (TextView) this.findViewById(R.id.title);
			title.setText(myTitle);
			
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		
		twitter = (ImageView) this.findViewById(R.id.tweet);
		face = (ImageView) this.findViewById(R.id.facebook);
		track = (ImageButton) this.findViewById(R.id.track);
		stop = (ImageButton) this.findViewById(R.id.stop);
		download = (ImageButton) this.findViewById(R.id.download);	
		    // Strips the first character and the ".m4a" suffix before comparing. For example,
		    // "xSong.m4a" gives indexOf 5 and substring(1, 5), which is "Song". A case-insensitive
		    // match with myTitle hides and disables the download button.
		    for(int i=0; i < titleList.size(); i++){
		    int theEnd = titleList.get(i).indexOf(".m4a");
		    String thisTitle = titleList.get(i).substring(1, theEnd); 
		    	if (myTitle.equalsIgnoreCase(thisTitle)){
		    		download.setVisibility(View.INVISIBLE);
		    		download.setEnabled(false);
		    	}
		    }
		image = (ImageView) this.findViewById(R.id.image);
			ImageLoader.Options options = new ImageLoader.Options();
	        // The icon is shown until the artwork at myImageUrl has loaded.
	        options.placeholderImageResourceId = R.drawable.polly_icon;
	        imageLoader.loadImage(image, myImageUrl, options);
	}
	
	/**
	 * Wires every control. The artwork and the play button share buttonPlayStopClick, and the seek
	 * bar reports to this activity.
	 */
	private void setListeners() {
		download.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
					// While a download runs, the only effect is an informational dialog and the
					// play icon; no service is started.
					if(downloadSwitch == true){
						AlertDialog alertDialog = new AlertDialog.Builder(MyActivity.this).create();
						alertDialog.setTitle("Download in progress...");
		                alertDialog.setMessage("Please try again later");
		                alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
						{
							   public void onClick(DialogInterface dialog, int which)
							   {
							   }
						});
		                alertDialog.setIcon(R.drawable.polly_icon);	
						buttonPlayStop.setBackgroundResource(R.drawable.play);
				        alertDialog.show();
					}else{
						// Sends the track fields to the download service in a "ServiceUrl" bundle,
						// along with a Messenger so the service can reach handler when it
						// finishes.
						Intent i = new Intent(MyActivity.this, MyDownloadService.class);
					    Bundle s = new Bundle();
					    s.putString("myLinkUrl", myLinkUrl);
					    s.putString("myTitle", myTitle);
						s.putInt("position", position);
					    s.putString("myImageUrl", myImageUrl);
					    s.putString("myExplicit", myExplicit);
					    s.putString("myDesc", myDesc);
					    s.putString("myDate", myDate);
					    s.putString("musicUrl", musicUrl);
					    i.putExtra("ServiceUrl", s);
					    i.putExtra(EXTRA_MESSENGER, new Messenger(handler));
					    startService(i);
					}
			}
		});
		stop.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				// Does nothing unless one of the player services is running. Confirming stops it,
				// opens the list screen and finishes this activity.
				if (isMyServiceRunning()){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyActivity.this);
					alertDialog.setTitle("Confirm Stop...");
					alertDialog.setMessage("Are you sure you want stop the music?");
					alertDialog.setIcon(R.drawable.polly_icon);
					alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener(){ 
					public void onClick(DialogInterface dialog, int which) { 
						stopMyPlayService();
						Intent i = new Intent(MyActivity.this, ListActivity.class);
					    startActivity(i);
					    finish();
					}});
					alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            Toast.makeText(getApplicationContext(), "You clicked on NO", Toast.LENGTH_SHORT).show();
			            dialog.cancel();
			            }
			        }); 
					alertDialog.show();
				}
			}
		});
		track.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
					// TrackActivity receives the details under "myExtra" (lower-case m), and the
					// "image" entry is always a null Bitmap.
					Intent i = new Intent(MyActivity.this, TrackActivity.class);
    	     	    Bundle c = new Bundle();
    	     	    c.putString("myDesc", myDesc);
    	     	    c.putString("myExplicit", myExplicit);
    	     	    c.putString("myImageUrl", myImageUrl);
    	     	    c.putString("title", myTitle);
    	     	    c.putString("date", myDate);
    	     	    Bitmap mIcon1 = null;
    	     	    c.putParcelable("image", mIcon1);
    	     	    i.putExtra("myExtra", c);
    	     	    startActivity(i);
			}
		});
		face.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				// Restores a saved session from preferences. A token of null or an expiry of 0 is
				// not applied, so the session check below decides whether to log in.
				String access_token = mPrefs.getString("access_token", null);
				long access_expires = mPrefs.getLong("access_expires", 0);
				if(access_token != null) {
				      facebook.setAccessToken(access_token);
				}
				if(access_expires != 0) {
				    facebook.setAccessExpires(access_expires);
				}
				if(!facebook.isSessionValid()) {
				    // Without a valid session, login runs first and the post is made from
				    // onComplete. With one, the post is made straight away in the else branch.
				    facebook.authorize(MyActivity.this, Constants.PERMISSIONS,
					new Facebook.DialogListener() {
					  private String TAG;

		           public void onComplete(Bundle values) {
				        // Function to handle complete event
				        // Edit Preferences and update facebook acess_token
				        String access = values.getString("access_token");
				        // The primitive long is boxed into Long here and unboxed again for the !=
				        // 0 test.
				        Long expires = values.getLong("expires", 0);
				        if(access != null) {
				           facebook.setAccessToken(access);
				        }
				        if(expires != 0) {
				           facebook.setAccessExpires(expires);
				        }
				        // Saves the token and expiry so later clicks can skip the login dialog.
				        SharedPreferences.Editor editor = mPrefs.edit();
				        editor.putString("access_token", facebook.getAccessToken());
				        editor.putLong("access_expires", facebook.getAccessExpires());
				        editor.commit();
				         String mymessage = "Check out the Jane mobile app@ https://jane-doe.example/lifestyle ";
				         // The message carries the current date, and musicUrl travels in the same
				         // bundle so the task can record a heart.
				         Bundle parameters = new Bundle();
				         parameters.putString("message", mymessage+ new Date().toString());
				         parameters.putString("musicUrl", musicUrl);
				         //Run inside Async task
				         new RetreiveFacebookTask().execute(parameters);
			        }
			       public void onCancel() {
				        // Function to handle cancel event
			    	   Log.i(TAG, "LoginDialogListener.onCancel()");
			    	   // Cancel, Facebook errors and dialog errors all end with the same toast and
			    	   // no post.
			    	   showToast("Facebook is not responding at this time.  Please try again later.");
			       }
			       public void onFacebookError(FacebookError e) {
				        // Function to handle facebook errors
			    	   Log.i(TAG, "LoginDialogListener.onFacebookError()");
			    	   showToast("Facebook is not responding at this time.  Please try again later.");
			       }
			       public void onError(DialogError e) {
				        // Function to handle error
			    	   Log.i(TAG, "LoginDialogListener.onError()");
			    	   showToast("Facebook is not responding at this time.  Please try again later.");
			       }
				});
				} else {
                    String mymessage = "Check out the Jane mobile app@ https://jane-doe.example/lifestyle ";
			        Bundle parameters = new Bundle();
			        parameters.putString("message", mymessage+ new Date().toString());
			        parameters.putString("musicUrl", musicUrl);
			        new RetreiveFacebookTask().execute(parameters);
				}
			}
		});
		twitter.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				// An authenticated user tweets from a background thread. Otherwise the OAuth
				// screen opens with the prepared message under "tweet_msg". In both branches a
				// heart is added at once, before the tweet's outcome is known.
				if (TwitterUtils.isAuthenticated(mPrefs)) {
		    		
					sendTweet();
                    addOneToDatabase(musicUrl);
				}else{
					Bundle d = new Bundle();
					Intent i = new Intent(MyActivity.this, OAuthForTwitter.class);
					String myMessage = getTweetMsg();//call on message
					d.putString("tweet_msg", myMessage);
					i.putExtra("TwitterExtra", d);
					startActivity(i);
                    addOneToDatabase(musicUrl);
				}
			}
		});
		image.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				buttonPlayStopClick();
			}
		});
		buttonPlayStop.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				buttonPlayStopClick();
			}
		});
		// The activity's onProgressChanged handles seek changes.
		seekBar.setOnSeekBarChangeListener(this);
		
	}

    /**
     * Adds one heart for the given track URL and then re-evaluates the heart level. A null URL
     * adds nothing. Because emailTest is inside the try, its exceptions are also caught and logged
     * as a database failure.
     */
    public void addOneToDatabase(String data){
        if(data != null){
            db = new DatabaseHelper(this, tables);
            try{
                db.addHearts(data, tables[0]);
                Log.i("added one ", "**************************"+data);
                emailTest();
            }catch(Exception e){
                Log.i("nothing added to the database because of error", "*************************");
            }
        }else{
            Log.i("nothing added to the database because data is null", "*************************");
        }
    }
    /**
     * Turns the heart count into a score of ten points per heart and maps the score to a color
     * tier. For example, 26 hearts give 260, which reaches the 250 tier, "grey"; 4 hearts give 40,
     * which is "none".
     */
    private void emailTest() {
        String color;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        String currentheartlevel = mPrefs.getString("heartlevel", "none");
        db = new DatabaseHelper(this, tables);
        int count = db.getHeartsCount();
        int score = count * 10;
        if (score >= 10000) {
            color = "purple";
        } else if (score >= 7500) {
            color = "blue";
        } else if (score >= 5000) {
            color = "green";
        } else if (score >= 2500) {
            color = "yellow";
        } else if (score >= 1000) {
            color = "orange";
        } else if (score >= 750) {
            color = "red";
        } else if (score >= 500) {
            color = "pink";
        } else if (score >= 250) {
            color = "grey";
        } else if (score >= 100) {
            color = "black";
        } else if (score >= 50) {
            color = "white";
        } else {
            color = "none";
        }
        // matches treats color as a regular expression, but the tier names are plain words, so
        // this behaves as a full-string comparison. The email and the preference update happen
        // only when the tier differs from the stored one, so each level is reported once.
        if (!currentheartlevel.matches(color)) {
            sendEmail(color);
            // Edit Preferences to remember current heart level and email
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("heartlevel", color);
            editor.commit();
        }
    }
    /**
     * Uses the first device account whose name looks like an email address. If none matches,
     * possibleEmail keeps its previous value.
     */
    private void sendEmail(String color) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(
                MyActivity.this.getBaseContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                break;
            }
        }
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject and body
        // are filled in, and the user still has to send the message.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", "jane@jane-doe.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, possibleEmail
                + " has reached the " + color + " level!");
        emailIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Hi Jane Doe!\n"
                                + "I have reached a new level!\n"
                                + "Please send me my prize at the following email address!\n"
                                + possibleEmail
                                + "\nThanks Jane!  \nHave a great day!");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
	/**
	 * After playAudio, playing is set to the connectivity result. When offline, playAudio shows a
	 * dialog and the state stays "not playing", so the next tap tries to play again.
	 */
	private void buttonPlayStopClick() {
		if (boolMusicPlaying == false) {
			buttonPlayStop.setBackgroundResource(R.drawable.pause);
			playAudio();
			boolMusicPlaying = isOnline;
		} else if (boolMusicPlaying == true) {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			pauseMedia();	
			boolMusicPlaying = false;
		}
	}
	/**
	 * Starts the same service that playAudio starts. The only difference is the "key" preference:
	 * 1 here, 0 in playAudio.
	 */
	public void pauseMedia(){	
		SharedPreferences.Editor editor = mPrefs.edit();
	        editor.putString("myLinkUrl", myLinkUrl );
	        editor.putInt("key", 1);
	        editor.putString("myTitle", myTitle );
	      	editor.commit();
			try {
				startService(serviceIntent);
	      } catch (Exception e) {
	          e.printStackTrace();
	          Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	      }
	}
	/**
	 * Relies on ps and dps set by an earlier isMyServiceRunning call. The progress receiver is
	 * unregistered before the stream service is stopped, so no further broadcasts reach the UI.
	 */
	private void stopMyPlayService(){
		if (ps == true){
			if (mBroadcastIsRegistered){
				try {
			        unregisterReceiver(broadcastReceiver);
			        mBroadcastIsRegistered = false;
			    } catch (Exception e) {
			        e.printStackTrace();
			        Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
			    }
			}
			try {
				stopService(serviceIntent);
	      } catch (Exception e) {
	          e.printStackTrace();
	          Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	      }
			boolMusicPlaying = false;
		}
		if(dps == true){
			dserviceIntent = new Intent(this, MyDownloadedPlayerService.class);
			try {
				stopService(dserviceIntent);
	      } catch (Exception e) {
	          e.printStackTrace();
	          Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	      }
			boolMusicPlaying = false;
		}
	}
	/**
	 * Checks connectivity first. Online, it stops any player service already running, passes the
	 * link and title to the service both as an extras bundle and through preferences with key 0,
	 * starts the service and listens for progress broadcasts.
	 */
	private void playAudio() {	
		checkConnectivity();
		if(isOnline == true){
		if (isMyServiceRunning()){
			stopMyPlayService();
		}
	    Bundle b = new Bundle();
	    b.putString("myLinkUrl", myLinkUrl);
	    b.putString("myTitle", myTitle);
	    serviceIntent.putExtra("com.cms.musicplayer.myExtras", b);
	    SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("myImageUrl", myImageUrl);
	    editor.putString("myLinkUrl", myLinkUrl );
	    editor.putString("myDesc", myDesc );
	    editor.putString("myExplicit", myExplicit );
	    	editor.putInt("key", 0);
	        editor.putString("myTitle", myTitle );
	      	editor.commit();
	      	try {
	   			startService(serviceIntent);
	         } catch (Exception e) {
	             e.printStackTrace();
	             Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	         }
	        // The registration is recorded in mBroadcastIsRegistered so that stopMyPlayService and
	        // onDestroy unregister only a registered receiver.
	        registerReceiver(broadcastReceiver, new IntentFilter("com.cms.musicplayer.seekprogress"));
	      	mBroadcastIsRegistered = true;
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(MyActivity.this).create();
			alertDialog.setTitle("Network Not Connected...");
            alertDialog.setMessage("Please connect to a network and try again");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
			{
				   public void onClick(DialogInterface dialog, int which)
				   {
				   }
			});
            alertDialog.setIcon(R.drawable.polly_icon);				
	        
			buttonPlayStop.setBackgroundResource(R.drawable.play);
	        alertDialog.show();
		}
	}
	/**
	 * Scans the running services. It returns at the first service that matches either player
	 * class, so one call sets at most one of dps and ps.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (MyDownloadedPlayerService.class.getName().equals(service.service.getClassName())) {
	        	dps = true;
	            return true;
	        }
	        if (myPlayService.class.getName().equals(service.service.getClassName())) {
	        	ps = true;
	            return true;
	        }
	    }
	    return false;
	}	
    @Override
    protected void onPause() {
    	// Pairs with the registration in onResume, so the buffer receiver is registered only while
    	// the activity is in the foreground.
    	if (mBufferBroadcastIsRegistered){
    		unregisterReceiver(broadcastBufferReceiver);
    		mBufferBroadcastIsRegistered = false;
    	}
	    SharedPreferences.Editor editor = mPrefs.edit();
    	// Saves the progress strings so onCreate, onResume and onNewIntent can read them back.
    	// songEnded is an int and is stored as its decimal string.
    	editor.putString("counter", String.valueOf(counter) );
        editor.putString("mediamax", String.valueOf(mediaMax) ); 
        editor.putString("song_ended", String.valueOf(songEnded) ); 
      	editor.commit(); 
        super.onPause();
    }
    @Override
    protected void onDestroy() {
    	if (mBroadcastIsRegistered){
	    	try {
	            unregisterReceiver(broadcastReceiver);
	            mBroadcastIsRegistered = false;
	        } catch (Exception e) {
	            e.printStackTrace();
	            Toast.makeText(getApplicationContext(), e.getClass().getName()+" "+e.getMessage(), Toast.LENGTH_LONG).show();
	        }
    	}
        super.onDestroy();
    }
    /**
     * Runs after onCreate has built the views, so seekBar and buttonPlayStop exist. It reapplies
     * the saved progress and chooses the play or pause icon.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Restore value of members from saved state
      myImageUrl = savedInstanceState.getString("myImageUrl");
      myLinkUrl =savedInstanceState.getString("myLinkUrl");
      myDesc =savedInstanceState.getString("myDesc");
      myExplicit =savedInstanceState.getString("myExplicit");
      myTitle =savedInstanceState.getString("myTitle");
      counter = savedInstanceState.getString("counter");
      mediaMax = savedInstanceState.getString("mediamax");
      mySongEnded = savedInstanceState.getString("song_ended");
      if (mySongEnded == "0"){//string to int below
    		songEnded = 0;
    	}else{
    		songEnded = Integer.parseInt(mySongEnded);
    	}
      int seekProgress =  Integer.parseInt(counter);
       	seekMax = Integer.parseInt(mediaMax);
       	// songEnded is parsed from mySongEnded again here, whichever branch ran above.
       	songEnded = Integer.parseInt(mySongEnded);
      
       	seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);
        
        if (songEnded == 1){
       		buttonPlayStop.setBackgroundResource(R.drawable.play);
       	}else{
       		buttonPlayStop.setBackgroundResource(R.drawable.pause);
       	}
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
      savedInstanceState.putString("myImageUrl", myImageUrl);
      savedInstanceState.putString("myLinkUrl", myLinkUrl);
      savedInstanceState.putString("myDesc", myDesc);
      savedInstanceState.putString("myExplicit", myExplicit);
      savedInstanceState.putString("myTitle", myTitle);
      savedInstanceState.putString("counter", counter);
      savedInstanceState.putString("mediamax", mediaMax);
      // Saves mySongEnded, the string form, which onRestoreInstanceState parses back.
      savedInstanceState.putString("song_ended", mySongEnded);
      super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onStart() {
    	super.onStart();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    @Override
    protected void onResume() { 
    	
    // Registered here and unregistered in onPause; the flag keeps the two calls paired.
    if (mBufferBroadcastIsRegistered == false){
		registerReceiver(broadcastBufferReceiver, new IntentFilter("com.cms.musicplayer.broadcastbuffer"));
		mBufferBroadcastIsRegistered = true;
    }
    // A counter other than "0" means playback had started, so the fields are reloaded from
    // preferences and the screen is treated as playing, unless the song has ended.
    if (!"0".equals(counter)){
       	myImageUrl = mPrefs.getString("myImageUrl", "");
       	myLinkUrl = mPrefs.getString("myLinkUrl", "");
       	myDesc = mPrefs.getString("myDesc", "");
       	myExplicit = mPrefs.getString("myExplicit", "");
       	myTitle = mPrefs.getString("myTitle", "");
       	counter = mPrefs.getString("counter", "0");
       	mediaMax = mPrefs.getString("mediamax", "0");
       	mySongEnded = mPrefs.getString("song_ended", "0");
    	boolMusicPlaying = true;
    }
    	// A progress of 0 with song_ended 0 leaves the icon as initViews set it.
    	int seekProgress =  Integer.parseInt(counter);
       	seekMax = Integer.parseInt(mediaMax);
       	songEnded = Integer.parseInt(mySongEnded);
       	
    	seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);
        
        if (songEnded == 1){
       		buttonPlayStop.setBackgroundResource(R.drawable.play);
       		boolMusicPlaying = false;
       	}else if (songEnded == 0 && seekProgress > 0){
       		buttonPlayStop.setBackgroundResource(R.drawable.pause);
       	}
       	
        super.onResume();
        // Passing a null listener extends the Facebook token without reporting the result.
        facebook.extendAccessTokenIfNeeded(this, null);//extends the facebook token on resume
    }
    /**
     * Action of the seek broadcast sent to the player service, and the extra key under which the
     * download service receives its Messenger.
     */
    public static final String BROADCAST_SEEKBAR = "com.cms.musicplayer.sendseekbar";
	public static final String EXTRA_MESSENGER="com.cms.musicplayer.EXTRA_MESSENGER";
	   
	/**
	 * These flags track receiver registration, because unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	boolean mBroadcastIsRegistered;
	boolean mBufferBroadcastIsRegistered;
	   
	/**
	 * Stores the result in isOnline rather than returning it, and playAudio reads that field right
	 * after the call.
	 */
	private void checkConnectivity(){
		   ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// Network types 0 and 1 are mobile and wifi. Being connected or connecting on either
	    	// one counts as online. A device without one of them has no NetworkInfo for it.
	    	NetworkInfo mobile = cm.getNetworkInfo(0), wifi = cm.getNetworkInfo(1);
	    	if((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
	    		isOnline = true;
	    	}else{
	    		isOnline = false;
	    	}
	}
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        // Only drags by the user are broadcast. The setProgress calls in updateUI and onResume
        // pass fromUser as false, so they are not echoed back to the service.
        if(fromUser==true){
            int seekPos = sb.getProgress();
            intent.putExtra("seekpos",seekPos);
            sendBroadcast(intent);    
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    	
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent bufferIntent) 
        {
        	showPD(bufferIntent);
        }
    };
    /**
     * Reads the "buffering" extra as an integer. 0 dismisses the dialog if one was ever shown, 1
     * shows a new dialog, 2 resets the button to play, and any other value is ignored.
     */
    private void showPD(Intent progressIntent){   
        
        String bufferValue = progressIntent.getStringExtra("buffering");
        int bufferIntValue = Integer.parseInt(bufferValue);
        
        switch (bufferIntValue)
            {
            case 0:
            if(pdBuff!=null){
                pdBuff.dismiss();
            }
            break;
            case 1:
            BufferDialogue();
            break;
            case 2:
            	buttonPlayStop.setBackgroundResource(R.drawable.play);
            	break;           
            }
	}
    
    /**
     * The dialog is indeterminate. Each call creates a new one and replaces the reference in
     * pdBuff.
     */
    private void BufferDialogue(){
        pdBuff = ProgressDialog.show(this, "Buffering...",
        "Acquiring song...", true);
    	}
  	
  	///////Twitter implementation
  	
  	public void sendTweet() {
        // Sends the tweet off the UI thread because it makes a network call. The success toast is
        // posted back through mTwitterHandler, and a failure is only printed.
        Thread t = new Thread() {
            public void run() {
            	
            	try {
                   TwitterUtils.sendTweet(mPrefs,getTweetMsg());
                   mTwitterHandler.post(mUpdateTwitterNotification);
            	}catch (Exception ex) {
                    ex.printStackTrace();
            	}
            }
        };
        t.start();
    }
  	/**
  	 * Title, then fixed promotional text, then the current date in locale format, with no space
  	 * before the date.
  	 */
  	private String getTweetMsg() {
        return myTitle + " " + "#JaneDoeNet get this app @ https://jane-doe.example/lifestyle" + new Date().toLocaleString();
     }
  	
  	///////See facebook section for auth...
  	private void showToast(String message) {
	  	Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}
  	/**
  	 * Forwards activity results to the Facebook client so a login started by authorize can finish.
  	 */
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}
  	/**
  	 * Posts to the user's feed off the UI thread and reports the result on it. A null response, or
  	 * one that contains "error" in any letter case, counts as failure. Only a success adds a
  	 * heart.
  	 */
  	class RetreiveFacebookTask extends AsyncTask<Bundle, Void, String> {

		@Override
		protected String doInBackground(Bundle... parameters) {
			Bundle myParms = parameters[0];
			// Copies musicUrl into the activity's data field. onPostExecute records the heart from
			// musicUrl instead.
			data = myParms.getString("musicUrl");
			String myresponse = postToWall(parameters[0]);
			return myresponse;
		}
		@Override
		protected void onPostExecute(String response) {
		if(response == null || response.toLowerCase().contains("error")){
			  Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
			  showToast("ERROR: Message was not posted to your Facebook wall!");      	  
        } else{
              Log.i(TAG, "RetreiveFacebookTask.onPostExecute()");
              showToast("Message posted to your Facebook wall!");
              addOneToDatabase(musicUrl);
        }
		}
		/**
		 * Any exception from the request is logged and turned into a null response, which
		 * onPostExecute reports as a failure.
		 */
		public String postToWall(Bundle parameters) {
			
			String myresponse = null;
			try {
			   myresponse =  facebook.request("me/feed", parameters,"POST");
			   Log.i("Tests", "got response: " + myresponse);
			} catch (Exception e) {
			  Log.i(TAG, "RetreiveFacebookTask.postToWall()");
		    }
			
			return myresponse;
		
		}
	}
    /**
     * The new intent's extras are not read. The fields are reloaded from preferences, and
     * onResume, which follows, applies them to the seek bar.
     */
    @Override
    public void onNewIntent(Intent intent){
       	myImageUrl = mPrefs.getString("myImageUrl", "");
       	myLinkUrl = mPrefs.getString("myLinkUrl", "");
       	myDesc = mPrefs.getString("myDesc", "");
       	myExplicit = mPrefs.getString("myExplicit", "");
       	myTitle = mPrefs.getString("myTitle", "");
       	counter = mPrefs.getString("counter", "0");
       	mediaMax = mPrefs.getString("mediamax", "0");
       	mySongEnded = mPrefs.getString("song_ended", "0");

       	super.onNewIntent(intent);
    	}
    /**
     * Inflates the shared main menu but hides the refresh and share items on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getSupportMenuInflater();
            inflater.inflate(R.menu.main, menu1);
            
            MenuItem mRefresh = menu1.findItem(R.id.action_refresh);
        	mRefresh.setVisible(false);
            MenuItem mShare = menu1.findItem(R.id.action_share);
        	mShare.setVisible(false);
        	
            return true;
    }

 
}
