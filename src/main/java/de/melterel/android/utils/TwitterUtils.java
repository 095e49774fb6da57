package de.melterel.android.utils;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Reads the stored Twitter access token and posts statuses with it. The consumer key and the
 * service addresses come from twitter4j's own configuration.
 */
public class TwitterUtils {

	/** Preference keys of the access token stored by PrepareRequestTokenActivity. */
	public static final String PREF_ACCESS_TOKEN = "twitter_access_token";
	public static final String PREF_ACCESS_TOKEN_SECRET = "twitter_access_token_secret";

	/**
	 * True when an access token and its secret are stored. Whether Twitter still accepts them shows
	 * only when a tweet is sent.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		return prefs.getString(PREF_ACCESS_TOKEN, null) != null
				&& prefs.getString(PREF_ACCESS_TOKEN_SECRET, null) != null;
	}

	// ---------------------------------------------------------------------

	/**
	 * Posts the status with the stored access token. Blocks on the network, so it must run off the
	 * UI thread.
	 * 
	 * @throws TwitterException when Twitter refuses the status or cannot be reached
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		AccessToken accessToken = new AccessToken(prefs.getString(PREF_ACCESS_TOKEN, ""),
				prefs.getString(PREF_ACCESS_TOKEN_SECRET, ""));
		Twitter twitter = newFactory().getInstance(accessToken);
		twitter.updateStatus(msg);
	}

	// ---------------------------------------------------------------------

	/**
	 * A factory on twitter4j's configuration (twitter4j.properties over the twitter4j.* system
	 * properties), read afresh each time rather than once per process, so settings made after the
	 * first use take effect.
	 */
	public static TwitterFactory newFactory() {
		return new TwitterFactory("/");
	}
}
