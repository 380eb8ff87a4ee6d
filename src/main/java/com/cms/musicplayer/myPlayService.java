package com.cms.musicplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Streams the link in the "com.cms.musicplayer.myExtras" extras. Each start reads the "key"
 * preference: 0 plays (from where it paused, or from the start), 1 pauses. While it plays, it
 * commits "counter", "mediamax" and "song_ended" to the default preferences before each
 * "com.cms.musicplayer.seekprogress" broadcast, seeks on MyActivity.BROADCAST_SEEKBAR's "seekpos",
 * and sends "buffering" on "com.cms.musicplayer.broadcastbuffer": "1" while it prepares, "0" once
 * it plays, "2" when the song has ended.
 */
public class myPlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	public static final String BROADCAST_ACTION = "com.cms.musicplayer.seekprogress";
	public static final String BROADCAST_BUFFER = "com.cms.musicplayer.broadcastbuffer";

	private MediaPlayer mediaPlayer;
	private String playing;
	private SharedPreferences mPrefs;
	/**
	 * Created on the main thread, so sendProgress and its broadcasts run there.
	 */
	private final Handler handler = new Handler();

	private final Runnable sendProgress = new Runnable() {
		public void run() {
			progress(false);
			// Reposts itself every 1000 ms until removeCallbacks stops it on pause, completion and
			// release.
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mediaPlayer != null) {
				// seekpos is in milliseconds, as seekTo takes it; ignored while there is no
				// player.
				mediaPlayer.seekTo(intent.getIntExtra("seekpos", 0));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		registerReceiver(seekReceiver, new IntentFilter(MyActivity.BROADCAST_SEEKBAR));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The "key" preference, not the intent, chooses pause or play; a pause with nothing
		// playing does nothing.
		if (mPrefs.getInt("key", 0) == 1) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				handler.removeCallbacks(sendProgress);
			}
		} else if (intent != null) {
			String source = source(intent);
			// The same source resumes the paused player without preparing again; any other source
			// starts over.
			if (mediaPlayer != null && source.equals(playing)) {
				mediaPlayer.start();
				handler.post(sendProgress);
			} else {
				play(source);
			}
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	/** Where the track comes from: here the link in the extras. */
	protected String source(Intent intent) {
		return intent.getBundleExtra("com.cms.musicplayer.myExtras").getString("myLinkUrl");
	}

	private void play(String source) {
		// Frees the previous player and stops its progress loop before the new player replaces it.
		release();
		playing = source;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		buffering("1");
		try {
			mediaPlayer.setDataSource(source);
			// prepareAsync returns at once; onPrepared starts playback and the progress loop.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("myPlayService", "cannot play " + source, e);
			// "0" then "2" clears the buffering state and reports the song as ended.
			buffering("0");
			buffering("2");
		}
	}

	public void onPrepared(MediaPlayer player) {
		buffering("0");
		player.start();
		handler.post(sendProgress);
	}

	public void onCompletion(MediaPlayer player) {
		handler.removeCallbacks(sendProgress);
		// This last update carries song_ended "1".
		progress(true);
		buffering("2");
	}

	private void progress(boolean ended) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("counter", String.valueOf(mediaPlayer.getCurrentPosition()));
		editor.putString("mediamax", String.valueOf(mediaPlayer.getDuration()));
		editor.putString("song_ended", ended ? "1" : "0");
		// commit(), so the values are written before the broadcast tells listeners to read them.
		editor.commit();
		sendBroadcast(new Intent(BROADCAST_ACTION));
	}

	private void buffering(String state) {
		sendBroadcast(new Intent(BROADCAST_BUFFER).putExtra("buffering", state));
	}

	private void release() {
		handler.removeCallbacks(sendProgress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		// Drops the receiver registered in onCreate.
		unregisterReceiver(seekReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
