package de.melterel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import de.melterel.android.activity.coupons.Coupons;
import de.melterel.android.app.MelterelApplication;
import de.melterel.core.android.controller.AbstractApplicationTemplate;
import stub.server.CouponServer;

/**
 * The set-up that the tests share: the server stand-in on a free port with stubs/data.json, the
 * session's debug settings pointing the app at it, the permissions an install grants, and waiting
 * for background work while the main looper idles.
 */
public abstract class AppTestSupport {

    protected CouponServer server;

    @Before
    public void startServer() throws Exception {
        server = CouponServer.start(0, null);
        pointAppAt(RuntimeEnvironment.getApplication(), server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes the debug settings into the session file, as a run does before the app starts. */
    public static void pointAppAt(Application app, int port) {
        app.getSharedPreferences(AbstractApplicationTemplate.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("debug", true).putString("debug_host", "127.0.0.1").putInt("debug_port", port).commit();
        String base = "http://127.0.0.1:" + port + "/twitter/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    protected MelterelApplication app() {
        return (MelterelApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** waitFor with a longer limit, for work paced by real time (such as a java.util.Timer). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            waitFor(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sets the session's position, as the splash screen does after a fix. */
    protected void setPosition(double latitude, double longitude) {
        app().getSession().setLatitude(latitude);
        app().getSession().setLongitude(longitude);
        app().getSession().setAccuracy(10);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Builds the activity that the given one started last. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError("no activity started");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The intent that opens a coupon's details, made the way a user makes it: the Near me list
     * (Coupons) and a tap on the coupon's row. Needs the session's position and partner token.
     */
    public static Intent detailsIntent(int couponId) {
        Coupons list = start(Coupons.class, null);
        ListView rows = list.getList();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (list.getCouponsListAdapter().getCoupon(i).getId() == couponId) {
                rows.performItemClick(null, i, i);
                return shadowOf(list).getNextStartedActivity();
            }
        throw new AssertionError("coupon " + couponId + " not listed");
    }
}
