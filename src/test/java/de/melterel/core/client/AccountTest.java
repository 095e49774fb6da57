/*
 * Runs the account calls of the AuthentificationClient against the test server and checks both the
 * returned User and what the calls write into the session. Each test sets the session up first
 * (position, referrer, partner token or remember key), because the calls depend on it. A register
 * or login stores the returned remember key, so later calls in the same test act as that user. The
 * last test checks which exception type each failure throws, and that a failed login keeps the
 * stored key.
 */
package de.melterel.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import de.melterel.android.activity.AbstractActivity;
import de.melterel.android.activity.SplashScreen;
import de.melterel.android.activity.coupons.Highlights;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.User;
import de.melterel.framework.http.HttpClient;
import de.melterel.testing.AppTestSupport;

/**
 * The account calls through the AuthentificationClient of the app's ClientFactory, and
 * logout through an activity's controller.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    private AuthentificationClient client() {
        return app().getClientFactory().getAuthorisationClient();
    }

    @Test
    public void registerUpdateProfileAndRestore() throws Exception {
        MelterelSessionProperties session = app().getSession();
        setPosition(51.3397, 12.3731);
        // The referrer stored in the session goes along with the registration and comes back on
        // the returned user.
        session.setInstallReferrer("ref-1");

        User user = client().registerNewUser("carla@example.org", 25, User.Gender.FEMALE, Locale.GERMANY, "carrier-1");
        assertEquals("carla@example.org", user.getEmail());
        assertEquals("ref-1", user.getReferrer());
        // Registration writes the new user's remember key and a push intensity of 2 into the
        // session, which is what makes isLoggedIn true.
        assertEquals(user.getRememberKey(), session.getRememberKey());
        assertEquals(2, session.getPushIntensity());
        assertTrue(session.isLoggedIn());

        // the new remember key is the identity of the next calls
        user = client().updateUser("carla.b@example.org", 26, null, Locale.GERMANY, null, "push-1", 1);
        // The age of 26 and intensity 1 given to updateUser come back on the user and are written
        // to the session.
        assertEquals(Integer.valueOf(26), user.getAge());
        assertEquals("carla.b@example.org", session.getEmail());
        assertEquals(1, session.getPushIntensity());

        assertTrue(client().updateUserProfile(Locale.GERMANY, "push-2", 3));
        // The server returns the intensity of 3 just set, while the session keeps the value of 1
        // from updateUser.
        assertEquals(3, client().getUserNotificationIntensity());
        // read only: the session keeps the intensity of the last stored user
        assertEquals(1, session.getPushIntensity());

        // The upper-case form of the new address is accepted, so the match ignores case. The
        // address from before updateUser fails because no user holds it any more.
        assertTrue(client().restorePassword("CARLA.B@example.org", Locale.GERMANY));
        assertFalse(client().restorePassword("carla@example.org", Locale.GERMANY));
    }

    @Test
    public void loginFacebookLoginAndLogout() throws Exception {
        MelterelSessionProperties session = app().getSession();
        setPosition(51.3397, 12.3731);
        session.setPartnerToken("partner-1");

        // A login stores the returned remember key and e-mail over the partner-only session.
        client().login("anna@example.org", "anna-secret", Locale.GERMANY);
        assertEquals("rk-anna-0001", session.getRememberKey());
        assertEquals("anna@example.org", session.getEmail());

        // Logging in by id replaces the stored user. The intensity of 1 that follows is read with
        // the new remember key.
        User ben = client().loginByFacebookId("100000000000002", null, null, null, null, null, null, "de_DE", null);
        assertEquals("ben@example.org", ben.getEmail());
        assertEquals("rk-ben-0002", session.getRememberKey());
        assertEquals(1, client().getUserNotificationIntensity());

        session.setFacebookToken("fb-token");
        AbstractActivity screen = start(Highlights.class, null);
        // This first call drains the activity that Highlights started by itself, so the later
        // check sees only the one started by logout.
        shadowOf((Activity) screen).getNextStartedActivity();
        // logout clears the remember key, partner token and Facebook token, then starts the given
        // SplashScreen class.
        screen.getActivityController().logout(SplashScreen.class);
        assertNull(session.getRememberKey());
        assertNull(session.getPartnerToken());
        assertNull(session.getFacebookToken());
        assertFalse(session.isLoggedIn());
        assertEquals(SplashScreen.class.getName(),
                shadowOf((Activity) screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordTakenEmailAndUnknownRememberKey() throws Exception {
        MelterelSessionProperties session = app().getSession();
        session.setRememberKey("rk-ben-0002");
        try {
            // The wrong password is sent while another user's key is stored, to show that the
            // rejection leaves that key untouched.
            client().login("anna@example.org", "ben-secret", Locale.GERMANY);
            fail("wrong password accepted");
        } catch (HttpClient.UnauthorizedException e) {
            assertEquals("Wrong e-mail or password", e.getMessage());
        }
        // a failed login leaves the stored user as it was
        assertEquals("rk-ben-0002", session.getRememberKey());

        try {
            // An address that differs from a taken one only in case is still refused. The refusal
            // is a service error, not an HTTP status failure.
            client().registerNewUser("ANNA@example.org", 30, User.Gender.FEMALE, Locale.GERMANY, null);
            fail("taken e-mail registered");
        } catch (MelterelServiceException e) {
            assertFalse(e instanceof HttpClient.HttpStatusException);
        }

        // A partner token is set as well, yet the server answers with the unknown-key error, so
        // the user session with the remember key is the one sent.
        session.setRememberKey("rk-unknown");
        session.setPartnerToken("partner-1");
        try {
            client().getUserNotificationIntensity();
            fail("unknown remember key accepted");
        } catch (HttpClient.UnauthorizedException e) {
            assertEquals("Unknown remember key", e.getMessage());
        }
    }
}
