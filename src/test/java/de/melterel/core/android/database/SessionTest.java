package de.melterel.core.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import de.melterel.core.android.controller.AbstractApplicationTemplate;
import de.melterel.core.client.factory.ClientFactory;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelManager;
import de.melterel.framework.session.PartnerSessionImpl;
import de.melterel.framework.session.UserSession;
import de.melterel.testing.AppTestSupport;
import stub.server.CouponServer;

/**
 * The app's session (FileBasedMelterelSessionProperties in the preferences file
 * "session"), the session the clients send, and the debug settings that choose the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestSupport {

    @Test
    public void clientsSendPartnerOrUserSession() throws Exception {
        // partner session with the token, then a user session once a remember key is stored
        MelterelSessionProperties session = app().getSession();
        ClientFactory clients = app().getClientFactory();
        session.setPartnerToken("partner-1");
        assertTrue(session.isLoggedIn());
        assertEquals("partner-1", ((PartnerSessionImpl) clients.getCouponsClient().getMelterelSession()).getToken());
        session.setRememberKey("rk-anna-0001");
        session.setEmail("anna@example.org");
        UserSession user = (UserSession) clients.getNewsClient().getMelterelSession();
        assertEquals("rk-anna-0001", user.getUser().getRememberKey());
        assertEquals("anna@example.org", user.getUser().getEmail());
        // the server takes it as anna's session
        assertEquals(2, clients.getAuthorisationClient().getUserNotificationIntensity());
    }

    @Test
    public void negativeCoordinatesAreALocation() {
        MelterelSessionProperties session = app().getSession();
        assertTrue(session.hasNoLocation());
        // south of the equator and west of Greenwich is a location
        session.setLatitude(-33.4489);
        session.setLongitude(-70.6693);
        assertFalse(session.hasNoLocation());
        session.setLongitude(-1);
        assertTrue(session.hasNoLocation());
    }

    @Test
    public void sessionDebugSettingsChooseTheServer() throws Exception {
        // bool/debug is false in the bundle, so the session's debug, host and port decide
        assertEquals(2, app().getClientFactory().getNewsClient().getNews(Locale.GERMANY).size());
    }

    @Test
    public void withoutSessionDebugTheLiveServerIsUsed() throws Exception {
        server.stop();
        server = CouponServer.start(MelterelManager.DEFAULT_PORT, null);
        app().getSharedPreferences(AbstractApplicationTemplate.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("debug", false).commit();
        assertEquals(2, app().getClientFactory().getNewsClient().getNews(Locale.GERMANY).size());
    }
}
