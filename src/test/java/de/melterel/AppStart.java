/*
 * Drives the whole app on Robolectric against a CouponServer started on a free port. It goes from
 * SplashScreen to the first coupons list and prints each screen's class name, then the text of
 * every list row. A GPS fix at the app's fallback coordinates lets the splash screen move on. The
 * loop then waits for each screen to start another and builds that one, until an
 * AbstractCouponsListActivity is reached. The finally block stops the server even when a step
 * fails.
 */
package de.melterel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.melterel.android.activity.SplashScreen;
import de.melterel.android.activity.coupons.AbstractCouponsListActivity;
import de.melterel.testing.AppTestSupport;
import stub.server.CouponServer;

/**
 * The start: runs the app as a device would, against the server stand-in on a free port. Left out
 * of the default test run; run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server choose any free port, which getPort reads back; the data file
        // path comes from the "data" system property.
        CouponServer server = CouponServer.start(0, System.getProperty("data"));
        try {
            // This comes before the splash screen is built, so the app's first requests already go
            // to this server's port.
            AppTestSupport.pointAppAt(RuntimeEnvironment.getApplication(), server.getPort());
            System.out.println("server stand-in on 127.0.0.1:" + server.getPort());
            Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
            print(screen);
            // the device's part: a location fix from the GPS provider, around the server's data
            LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The coordinates are parsed from string resources, so a value there that is not a
            // number fails here with NumberFormatException.
            fix.setLatitude(Double.parseDouble(screen.getString(intouch.sby.wnj.R.string.fallback_latitude)));
            fix.setLongitude(Double.parseDouble(screen.getString(intouch.sby.wnj.R.string.fallback_longitude)));
            fix.setAccuracy(25);
            fix.setTime(System.currentTimeMillis());
            // The shadow hands the fix to the location listeners that the splash screen registered
            // during setup.
            shadowOf(lm).simulateLocation(fix);
            // Each pass waits until the current screen has started another activity, then builds
            // that activity and makes it the current screen.
            while (!(screen instanceof AbstractCouponsListActivity)) {
                AppTestSupport.waitFor(hasNext(screen));
                screen = AppTestSupport.startNext(screen);
                print(screen);
            }
            final ListView list = ((AbstractCouponsListActivity) screen).getList();
            // The adapter is set after an asynchronous load, so the wait requires both an adapter
            // and at least one row before anything is printed.
            AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                System.out.println("  row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns a check that waitFor can poll repeatedly; peeking leaves the started intent queued,
     * so it is still there for startNext.
     */
    private static java.util.function.BooleanSupplier hasNext(Activity a) {
        return () -> shadowOf(a).peekNextStartedActivity() != null;
    }

    private static void print(Activity a) {
        System.out.println("screen: " + a.getClass().getSimpleName());
    }

    /**
     * Flattens a view tree depth first: a TextView, and so also a Button, gives its trimmed text,
     * and a group joins its children's non-empty texts with " | ". Children "Cafe", "" and "50"
     * give "Cafe | 50"; any other view gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString().trim();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty())
                    b.append(b.length() > 0 ? " | " : "").append(t);
            }
        return b.toString();
    }
}
