/*
 * Checks the Highlights screen. Featured coupons fill a swipe strip of pages and the others fill a
 * list, and both open coupon details. The tests reload the screen by notifying the list monitor
 * and then pausing and resuming the controller, against a running server, a stopped one, and a
 * server fed a copy of the stub data with every featured flag turned off. A helper taps the strip
 * and waits out the double-tap timeout before reading the started intent. Another test drives the
 * page dots' fade animation by hand.
 */
package de.melterel.android.activity.coupons;

import static de.melterel.android.activity.coupons.CouponListsTest.loaded;
import static de.melterel.android.activity.coupons.CouponListsTest.openedCoupon;
import static de.melterel.android.activity.coupons.CouponListsTest.resId;
import static de.melterel.android.activity.coupons.CouponListsTest.row;
import static de.melterel.android.activity.coupons.CouponListsTest.text;
import static de.melterel.android.activity.coupons.CouponListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.melterel.android.activity.CouponDetails;
import de.melterel.android.view.images.swipe.ImageSwipeView;
import de.melterel.framework.beans.Coupon;
import de.melterel.testing.AppTestSupport;

import intouch.sby.wnj.R;
import stub.server.CouponServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * Highlights, and its featured split: featured coupons go to the swipe strip in feed
 * order, the rest to the list; both open the details.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest extends AppTestSupport {

    @Test
    public void featuredInStripRestInListBothOpenDetails() {
        app().getSession().setPartnerToken("partner-highlights");
        setPosition(51.3397, 12.3731);
        ActivityController<Highlights> controller = Robolectric.buildActivity(Highlights.class).setup();
        Highlights screen = controller.get();
        // Only the three coupons that are not featured appear in the list.
        ListView list = loaded(screen.getList());
        assertEquals(Arrays.asList("Cake of the day half price", "Day spa for two", "Popcorn and drink for one price"),
                titles(list));

        View cake = row(list, 0);
        // Short distances are shown in metres.
        assertEquals("159 m", text(cake, R.id.distance_tv));
        assertEquals(R.drawable.cell_badge_highlight, resId(((ImageView) cake.findViewById(R.id.badge_iv)).getDrawable()));
        // two days left: red; three months: the normal colour
        assertEquals(screen.getColor(R.color.expires_red_color), ((TextView) cake.findViewById(R.id.expires_tv)).getCurrentTextColor());
        assertEquals(screen.getColor(R.color.blue_light), ((TextView) row(list, 2).findViewById(R.id.expires_tv)).getCurrentTextColor());
        View deal = row(list, 1);
        assertEquals(View.VISIBLE, deal.findViewById(R.id.deal_list_item_rl).getVisibility());
        // The deal's price is written with two decimals and the currency after it, and the
        // original price, 59€, has no decimals.
        assertEquals("29.90€", text(deal, R.id.list_item_price_tv));
        TextView original = (TextView) deal.findViewById(R.id.list_item_original_price_tv);
        assertEquals("59€", original.getText().toString());
        // The original price is struck through.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(3, openedCoupon(screen, list, deal, 1).getId());

        // featured 1, 2 and 7 (priority 3, last in the feed) on three pages
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_layout).getVisibility());
        ViewPager strip = (ViewPager) screen.findViewById(R.id.coupon_details_images_swipe);
        assertEquals(3, strip.getAdapter().getCount());
        // The third page holds coupon 7, which comes last because it also comes last in the feed.
        strip.setCurrentItem(2);
        assertEquals(7, tappedCoupon(screen, strip).getId());

        // a reload (after a list change) fills the strip anew, without the earlier featured ones
        PagerAdapter before = strip.getAdapter();
        // A list change alone does nothing until the screen resumes. The wait then looks for a new
        // adapter object, since a reload replaces the adapter instead of refilling it.
        app().getCouponsListMonitor().notifyListChanged();
        controller.pause().resume();
        waitFor(() -> strip.getAdapter() != before);
        assertEquals(3, strip.getAdapter().getCount());
        strip.setCurrentItem(1);
        // After the reload the second page holds coupon 2.
        assertEquals(2, tappedCoupon(screen, strip).getId());
    }

    /** Reloads: a tap while one is under way reads the strip's pages; one without featured coupons hides the strip. */
    @Test
    public void stripStaysUntilAReloadReplacesIt() throws Exception {
        app().getSession().setPartnerToken("partner-highlights");
        setPosition(51.3397, 12.3731);
        ActivityController<Highlights> controller = Robolectric.buildActivity(Highlights.class).setup();
        Highlights screen = controller.get();
        ListView list = loaded(screen.getList());
        ViewPager strip = (ViewPager) screen.findViewById(R.id.coupon_details_images_swipe);
        int port = server.getPort();

        // with the server gone the reload fails; the strip keeps its pages, which open their coupons
        server.stop();
        app().getCouponsListMonitor().notifyListChanged();
        controller.pause().resume();
        // The error dialog shows that the reload failed. The strip checked next still has its
        // pages from the last good load.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        strip.setCurrentItem(1);
        assertEquals(2, tappedCoupon(screen, strip).getId());

        // back, with no featured coupon: the strip goes and the list holds the former ones
        Path data = Files.createTempFile("highlights", ".json");
        // The stub data is copied with every featured flag set to false, and the restarted server
        // serves that copy from a temporary file.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)
                .replace("\"featured\": true", "\"featured\": false").getBytes(StandardCharsets.UTF_8));
        server = CouponServer.start(port, data.toString());
        app().getCouponsListMonitor().notifyListChanged();
        controller.pause().resume();
        waitFor(() -> screen.findViewById(R.id.frame_layout).getVisibility() == View.GONE);
        // Coupon 1, formerly in the strip, now appears among the list rows.
        assertTrue(titles(list).contains("Second coffee free"));
    }

    @Test
    public void pageDotsFadeOutAfterASwipe() {
        app().getSession().setPartnerToken("partner-highlights");
        setPosition(51.3397, 12.3731);
        Highlights screen = Robolectric.buildActivity(Highlights.class).setup().get();
        loaded(screen.getList());
        View dots = screen.findViewById(R.id.coupon_details_images_swipe_indicator);
        ((ImageSwipeView) screen.findViewById(R.id.featured_view_isv)).onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // the fade-in shows the dots, the fade-out that follows it hides them again
        Animation fading = dots.getAnimation();
        Transformation t = new Transformation();
        // Asking for the transformation at the current time starts the fade-in. Asking for it 3500
        // ms later runs it on through the fade-out, which hides the dots.
        fading.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        assertEquals(View.VISIBLE, dots.getVisibility());
        fading.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 3500, t);
        assertEquals(View.GONE, dots.getVisibility());
    }

    /** Taps the strip and returns the coupon handed to the CouponDetails screen it opens. */
    private static Coupon tappedCoupon(Highlights screen, View strip) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 40 ms apart, form a single tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        // The idle lasts longer than the double-tap timeout, because a tap that waits to rule out
        // a second tap is only confirmed after that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), next.getComponent().getClassName());
        return (Coupon) next.getSerializableExtra("coupon");
    }
}
