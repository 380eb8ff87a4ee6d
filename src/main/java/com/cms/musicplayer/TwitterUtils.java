package com.cms.musicplayer;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The app's Twitter account access: the access token OAuthForTwitter keeps in the preferences,
 * and the tweets sent with it. twitter4j takes Twitter's addresses from its twitter4j.* system
 * properties.
 */
public class TwitterUtils {

	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Preference keys under which OAuthForTwitter keeps the access token.
	 */
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	/** A Twitter client for the app, signed in with the access token when one is given. */
	static Twitter twitter(AccessToken accessToken) {
		// A new client for each call, so the consumer and the token set here apply to it alone.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		if (accessToken != null) {
			twitter.setOAuthAccessToken(accessToken);
		}
		return twitter;
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both parts must be stored; either one alone counts as not signed in.
		return prefs.getString(OAUTH_TOKEN, null) != null && prefs.getString(OAUTH_TOKEN_SECRET, null) != null;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		// Call isAuthenticated first: the stored token is used here without any check.
		AccessToken accessToken = new AccessToken(prefs.getString(OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, ""));
		twitter(accessToken).updateStatus(msg);
	}
}
