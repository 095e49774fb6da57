package de.melterel.android.view.coupons;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import de.melterel.android.utils.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in to Twitter and then posts the "tweet_msg" extra. onCreate gets a request token
 * and opens the authorisation page in the browser; the browser comes back with the callback URL
 * (this activity's intent filter, singleTask, so it arrives in onNewIntent), whose verifier is
 * exchanged for the access token. The token is stored in the default preferences, where
 * TwitterUtils reads it.
 */
public class PrepareRequestTokenActivity extends Activity {

	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private final Handler handler = new Handler();

	private Twitter twitter;
	private RequestToken requestToken;
	private String tweetMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tweetMsg = getIntent().getStringExtra("tweet_msg");
		twitter = TwitterUtils.newFactory().getInstance();

		new Thread() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// Not requestToken.getAuthorizationURL(): that reads the configuration of the
					// first use, not the one this instance was made with.
					final String url = twitter.getConfiguration().getOAuthAuthorizationURL()
							+ "?oauth_token=" + requestToken.getToken();
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}.start();
	}

	// ---------------------------------------------------------------------

	/**
	 * Takes the browser's callback, exchanges its verifier for the access token, stores it and
	 * posts the message.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL))
			return;
		final String verifier = uri.getQueryParameter("oauth_verifier");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		new Thread() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					prefs.edit()
							.putString(TwitterUtils.PREF_ACCESS_TOKEN, accessToken.getToken())
							.putString(TwitterUtils.PREF_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
							.commit();
					TwitterUtils.sendTweet(prefs, tweetMsg);
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PrepareRequestTokenActivity.this, "Tweet sent !", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}.start();
	}

	// ---------------------------------------------------------------------

	/**
	 * Shows the failure and closes; called from the background threads.
	 */
	private void fail(final Exception e) {
		e.printStackTrace();
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(PrepareRequestTokenActivity.this, "Cannot send tweet. " + e.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
