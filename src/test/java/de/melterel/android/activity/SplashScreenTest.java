/*
 * Tests SplashScreen's start: a GPS fix delivered through the LocationManager shadow makes it
 * store the position in the session and start Highlights. With every provider disabled it shows an
 * alert offering the location settings, and with no fix at all it falls back to the coordinates in
 * its string resources. launchWithFix is the shared path that builds or takes a splash screen,
 * delivers the fix and checks that Highlights was started. The first test also checks the
 * session's partner token and launch count across two launches.
 */
package de.melterel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.melterel.android.activity.coupons.Highlights;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.testing.AppTestSupport;

import intouch.sby.wnj.R;

/**
 * The start: a location fix leads to Highlights; with no location provider an alert offers
 * the location settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTestSupport {

    @Test
    public void fixSetsTokenOnFirstUseCountsLaunchAndOpensHighlights() {
        // The session is fetched once and read again after each launch, so the asserts see what
        // both launches wrote to it.
        MelterelSessionProperties session = app().getSession();
        SplashScreen splash = launchWithFix(51.3405, 12.375);
        assertEquals(51.3405, session.getLatitude(), 1e-6);
        assertEquals(12.375, session.getLongitude(), 1e-6);
        String token = session.getPartnerToken();
        assertFalse(token.isEmpty());
        // One launch in this test so far, so the count is 1.
        assertEquals(1, session.getLaunchCount());
        assertTrue(splash.isFinishing());

        // a second start is no first use: the token stays, the launch is counted again
        launchWithFix(51.34, 12.37);
        // The second launch keeps the token of the first and only raises the count, from 1 to 2.
        assertEquals(token, session.getPartnerToken());
        assertEquals(2, session.getLaunchCount());
    }

    @Test
    public void noProviderAlertsAndOffersLocationSettings() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Every provider the manager reports is disabled, so the splash screen finds none to
        // listen to.
        for (String provider : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(provider, false);
        SplashScreen splash = start(SplashScreen.class, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(splash.getString(R.string.location_disabled_title_text), shadowOf(alert).getTitle().toString());
        assertEquals(splash.getString(R.string.location_disabled_message_text), shadowOf(alert).getMessage().toString());
        // With no provider the screen stays put: it starts nothing until the alert is answered.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effect runs through the main looper, so it is idled before the started
        // intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutFixTheFallbackLocationIsUsedAfterSevenSeconds() {
        SplashScreen splash = start(SplashScreen.class, null);
        // No fix is delivered here; the 12000 ms limit leaves room above the seven seconds the
        // splash waits before using its fallback.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 12000);
        assertEquals(Highlights.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The tolerance covers the session's float storage; the accuracy is an integer and must
        // match fallback_accuracy exactly.
        assertEquals(Double.parseDouble(splash.getString(R.string.fallback_latitude)), app().getSession().getLatitude(), 1e-4);
        assertEquals(Double.parseDouble(splash.getString(R.string.fallback_longitude)), app().getSession().getLongitude(), 1e-4);
        assertEquals(Integer.parseInt(splash.getString(R.string.fallback_accuracy)), app().getSession().getAccuracy());
    }

    @Test
    public void aFixAfterPauseAndResumeStillOpensHighlights() {
        // Pausing and resuming before the fix: the shared helper passes only if the fix delivered
        // afterwards still opens Highlights.
        launchWithFix(51.3405, 12.375, Robolectric.buildActivity(SplashScreen.class).setup().pause().resume().get());
    }

    /** Starts the splash screen, delivers a GPS fix and returns it once it has opened Highlights. */
    private SplashScreen launchWithFix(double latitude, double longitude) {
        return launchWithFix(latitude, longitude, start(SplashScreen.class, null));
    }

    private SplashScreen launchWithFix(double latitude, double longitude, SplashScreen splash) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // The fix carries an accuracy of 20 m and the current time.
        shadowOf((LocationManager) splash.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Taking the intent off the queue also checks that it names Highlights.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Highlights.class.getName(), next.getComponent().getClassName());
        return splash;
    }
}
