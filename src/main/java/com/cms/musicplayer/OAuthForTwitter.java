package com.cms.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the app in to Twitter, then sends the "tweet_msg" of the "TwitterExtra" bundle: a request
 * token, the authorisation page in the phone's browser, its callback back here with the verifier,
 * the access token kept in the preferences, then the tweet.
 */
public class OAuthForTwitter extends Activity {

	/**
	 * The authorisation page returns to this address; onNewIntent acts only on data that starts
	 * with it.
	 */
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	// kept while the browser has the authorisation page
	private static Twitter twitter;
	private static RequestToken requestToken;

	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle b = getIntent().getBundleExtra("TwitterExtra");
		if (b != null) {
			// Kept in the preferences because the callback comes back in an intent without this
			// bundle.
			mPrefs.edit().putString("tweet_msg", b.getString("tweet_msg")).commit();
			// Network calls stay off the main thread; tell shows their outcome on the UI thread.
			new Thread() {
				public void run() {
					try {
						twitter = TwitterUtils.twitter(null);
						requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
					} catch (Exception e) {
						Log.e("OAuthForTwitter", "no request token", e);
						tell("Twitter is not responding at this time.  Please try again later.");
					}
				}
			}.start();
		} else {
			// Without the bundle, this start is handled as the callback.
			onNewIntent(getIntent());
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Ignores other intents, and callbacks that arrive before a request token exists or after
		// it has been used.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL) || requestToken == null) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					// The verifier comes from the callback's query.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
					mPrefs.edit().putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken())
							.putString(TwitterUtils.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
					TwitterUtils.sendTweet(mPrefs, mPrefs.getString("tweet_msg", ""));
					tell("Tweet sent !");
				} catch (Exception e) {
					Log.e("OAuthForTwitter", "no tweet", e);
					tell("Twitter is not responding at this time.  Please try again later.");
				}
				// Cleared after success and failure alike, so a repeated callback is ignored.
				requestToken = null;
				finish();
			}
		}.start();
	}

	private void tell(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
