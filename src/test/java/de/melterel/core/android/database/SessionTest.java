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

/**
 * Job 17: the app's session (FileBasedMelterelSessionProperties in the preferences file
 * "session"), the session the clients send, and the debug settings that choose the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestSupport {

    @Test
    public void storedValuesDefaultsAndTheClientsSession() throws Exception {
        MelterelSessionProperties session = app().getSession();
        assertEquals(200000, session.getRadius());
        assertEquals(200000, session.getCategoryRadius());
        assertEquals(0, session.getLaunchCount());
        assertEquals(-1, session.getAccuracy());
        assertEquals(-1, session.getPushIntensity());
        assertFalse(session.isLoggedIn());
        assertTrue(session.hasNoLocation());

        session.setRadius(5000);
        session.setCategoryRadius(7000);
        session.setLaunchCount(3);
        session.setLatitude(51.3397);
        assertTrue(session.hasNoLocation());
        session.setLongitude(12.3731);
        assertFalse(session.hasNoLocation());
        // the values live in the file: a new reader of the same file sees them
        MelterelSessionProperties again = new FileBasedMelterelSessionProperties(app().getSharedPreferences(
                AbstractApplicationTemplate.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE));
        assertEquals(5000, again.getRadius());
        assertEquals(7000, again.getCategoryRadius());
        assertEquals(3, again.getLaunchCount());
        assertEquals(51.3397, again.getCoordinate().getLatitude(), 1e-4);

        // partner session with the token, then a user session once a remember key is stored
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
    public void firstUseAndNegativeCoordinates() {
        MelterelSessionProperties session = app().getSession();
        assertTrue(session.isFirstUse());
        assertFalse(session.isFirstUse());
        session.setFirstUse(false);
        assertTrue(session.isFirstUse());
        session.setFirstUse(true);
        assertFalse(session.isFirstUse());

        // south of the equator and west of Greenwich is a location (issue 9.6)
        session.setLatitude(-33.4489);
        session.setLongitude(-70.6693);
        assertFalse(session.hasNoLocation());
        session.setLongitude(-1);
        assertTrue(session.hasNoLocation());
    }

    @Test
    public void sessionDebugSettingsChooseTheServer() throws Exception {
        // bool/debug is false in the bundle, so the session's debug, host and port decide
        assertEquals("http://127.0.0.1:" + server.getPort() + "/barcodes/1.png",
                app().getClientFactory().getRedemptionClient().getBarcodeImageUrl("1"));
        assertEquals(2, app().getClientFactory().getNewsClient().getNews(Locale.GERMANY).size());
    }

    @Test
    public void withoutSessionDebugTheLiveServerIsUsed() {
        app().getSharedPreferences(AbstractApplicationTemplate.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("debug", false).commit();
        assertEquals("http://" + MelterelManager.DEFAULT_HOST + ":" + MelterelManager.DEFAULT_PORT + "/barcodes/1.png",
                app().getClientFactory().getRedemptionClient().getBarcodeImageUrl("1"));
    }
}
