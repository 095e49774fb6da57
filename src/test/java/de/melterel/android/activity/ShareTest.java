/*
 * Tests the share chooser that CouponDetails opens from one button, with items in the order
 * Facebook, Twitter, Email and Text Message, which the click indexes below rely on. Facebook's
 * intent is followed into facebookPost. Email and SMS are checked as the intents handed to other
 * apps. Twitter is driven through its whole sign-in: the test plays the browser by fetching the
 * authorisation URL over HTTP, reads the redirect and delivers the callback to
 * PrepareRequestTokenActivity. Tweets then go out from the stored access token.
 */
package de.melterel.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import de.melterel.android.utils.TwitterUtils;
import de.melterel.android.view.coupons.PrepareRequestTokenActivity;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Sharing a coupon from its details: Facebook, Twitter, email and SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    /**
     * Gives every test the same start position and a signed-in session before any screen is
     * opened.
     */
    @Before
    public void signIn() {
        setPosition(51.3397, 12.3731);
        app().getSession().setPartnerToken("share-test");
    }

    /** Facebook opens the post page in a web view; email and SMS hand the text to other apps. */
    @Test
    public void sharesByFacebookEmailAndSms() {
        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        assertArrayEquals(new CharSequence[] { "Facebook", "Twitter", "Email", "Text Message" },
                shadowOf(shareDialog(d)).getItems());

        // shareDialog taps the button each time and returns the newest dialog, so each click acts
        // on a freshly opened chooser.
        shadowOf(shareDialog(d)).clickOnItem(0);
        Intent facebook = shadowOf(d).getNextStartedActivity();
        String postUrl = facebook.getStringExtra("postUrl");
        // The customer name and coupon title arrive joined, with '+' for the spaces inside each;
        // the URL itself is the failure message.
        assertTrue(postUrl, postUrl.endsWith("&name=Cafe+Lindenblatt Second+coffee+free"));
        // The intent the details screen started is used to build facebookPost, whose web view must
        // load postUrl unchanged.
        facebookPost post = (facebookPost) start(facebookPost.class, facebook);
        assertEquals(postUrl, shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadedUrl());

        shadowOf(shareDialog(d)).clickOnItem(2);
        // Email goes through a chooser, so the SEND intent is the EXTRA_INTENT of the intent the
        // screen started.
        Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(": Cafe Lindenblatt.") && text.endsWith(" http://www.example.org/app"));

        shadowOf(shareDialog(d)).clickOnItem(3);
        Intent sms = shadowOf(d).getNextStartedActivity();
        // SMS is started directly, without a chooser, with its text in the "sms_body" extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith(" : Cafe Lindenblatt. http://www.example.org/app"));
    }

    /** Twitter: sign-in through the browser, the tweet; then tweets at once; a refused tweet shows the error. */
    @Test
    public void tweetsAfterSignIn() throws Exception {
        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        shadowOf(shareDialog(d)).clickOnItem(1);
        // The Twitter sign-in is started through the application, so its intent is queued on the
        // application's shadow, not the screen's.
        Intent prepare = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
        assertTrue(prepare.getStringExtra("tweet_msg").contains("Cafe Lindenblatt"));
        ActivityController<PrepareRequestTokenActivity> controller =
                Robolectric.buildActivity(PrepareRequestTokenActivity.class, prepare).setup();
        PrepareRequestTokenActivity signIn = controller.get();

        // the browser: the authorisation page redirects to the app's callback
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(
                "http://127.0.0.1:" + server.getPort() + "/twitter/oauth/authorize?oauth_token="));
        // The test stands in for the browser and requests the authorisation page itself.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // With redirects off, the 302 answer stays visible and its Location header holds the app's
        // callback URI.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        page.disconnect();
        // The callback is delivered as a new intent to the running sign-in screen, as the browser
        // would return to it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(signIn::isFinishing);
        assertEquals("Tweet sent !", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // The access token and its secret are kept in the default preferences; the next tweet
        // relies on them.
        assertNotNull(prefs.getString(TwitterUtils.PREF_ACCESS_TOKEN, null));
        assertNotNull(prefs.getString(TwitterUtils.PREF_ACCESS_TOKEN_SECRET, null));

        // signed in: another coupon (another shop) is tweeted at once
        CouponDetails other = start(CouponDetails.class, detailsIntent(2));
        // Clearing old toasts lets the wait below see only the toast of this tweet.
        ShadowToast.reset();
        shadowOf(shareDialog(other)).clickOnItem(1);
        waitFor(() -> "Tweet sent !".equals(ShadowToast.getTextOfLatestToast()));
        // No activity is started: with a stored token the sign-in screen is skipped.
        assertNull(shadowOf(other).getNextStartedActivity());

        // the same tweet again is refused as a duplicate
        ShadowToast.reset();
        // The same coupon's text again is refused by the server, and the refusal arrives as a
        // toast that begins "Cannot send tweet. ".
        shadowOf(shareDialog(other)).clickOnItem(1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot send tweet. "));
    }

    /** Taps Share and returns the choice dialog it opened. */
    private static android.app.AlertDialog shareDialog(CouponDetails d) {
        // This button opens the whole share chooser, not Facebook alone; the latest dialog is read
        // straight after the tap.
        d.findViewById(R.id.coupon_details_facebook_connect_btn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
