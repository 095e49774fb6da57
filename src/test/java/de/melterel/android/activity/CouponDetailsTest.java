/*
 * Tests CouponDetails for coupons 1, 2, 4, 5 and 7 of the server's data, each screen opened from
 * detailsIntent(n). Loads run asynchronously, so each test polls with waitFor before reading
 * TextViews through text() or taking the intents the screen started from its Robolectric shadow.
 * The position set before each test is the origin for the distances and the route's start address.
 * The static text helper is package-visible because RedeemTest imports it.
 */
package de.melterel.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;

import de.melterel.android.view.images.swipe.ImageSwipeView;
import de.melterel.framework.beans.Coupon;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Coupon details and the redemption states shown as its remaining text.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailsTest extends AppTestSupport {

    /**
     * Runs before each test: the distances and the route's saddr asserted below are measured from
     * this position, and the partner token gives the session a sign-in.
     */
    @Before
    public void signIn() {
        setPosition(51.3397, 12.3731);
        app().getSession().setPartnerToken("details-test");
    }

    /** Texts, images and the nearest location of coupon 1 (locations 1 and 2); route, call, website, address dialog. */
    @Test
    public void showsCouponWithNearestLocation() {
        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        // the info images (coupon 1 has two) replace the title image once loaded
        waitFor(() -> d.findViewById(R.id.images_info_view_isv).getVisibility() == View.VISIBLE
                && text(d, R.id.coupon_details_view_address_tv).length() > 0);
        assertFalse(d.isFinishing());
        // Once the info images are shown, the single title image view is hidden, not just covered.
        assertEquals(View.GONE, d.findViewById(R.id.coupon_details_view_image_imageview).getVisibility());
        // a drag shows the swipe arrows, and the fade-out that follows hides them again
        ((ImageSwipeView) d.findViewById(R.id.images_info_view_isv)).onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        View arrow = d.findViewById(R.id.coupon_details_arrow_overlay_left);
        Transformation t = new Transformation();
        // Sampling the animation now applies its start, so the arrow shows. Sampling 3500 ms later
        // is past the end of the fade-out, where the arrow has been set to GONE.
        arrow.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 3500, t);
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals("Second coffee free", text(d, R.id.coupon_details_view_title_tv));
        assertEquals("Cafe Lindenblatt", text(d, R.id.coupon_details_view_customer_old_tv));
        assertEquals("Still available: 50 coupons", text(d, R.id.coupon_details_view_remaining_tv));
        // The expected date is built from the coupon the screen holds, formatted day.month.year.
        assertEquals("Redeemable until " + new SimpleDateFormat("dd.MM.yyyy").format(d.coupon.getExpireDate()),
                text(d, R.id.coupon_details_view_expire_tv));
        assertEquals("Cafe Lindenblatt am Markt", text(d, R.id.coupon_details_view_address_customer_tv));
        assertEquals("Markt 4, 04109 Leipzig", text(d, R.id.coupon_details_view_address_tv));
        // Location 1 lies at 51.3405, 12.375: 0.0008° north is about 89 m and 0.0019° east about
        // 132 m at this latitude, giving sqrt(89² + 132²) ≈ 159 m.
        assertEquals("159 m", text(d, R.id.coupon_details_distance_tv));
        assertEquals("+49 341 5550101", text(d, R.id.customer_phone));
        assertEquals("http://lindenblatt.example.org", text(d, R.id.customer_website));

        d.findViewById(R.id.route_btn).performClick();
        Uri route = shadowOf(d).getNextStartedActivity().getData();
        // Only the part before '?' is compared; the query is checked parameter by parameter below.
        assertEquals("http://maps.google.com/maps", route.toString().substring(0, route.toString().indexOf('?')));
        String[] from = route.getQueryParameter("saddr").split(",");
        assertEquals(51.3397, Double.parseDouble(from[0]), 1e-5); // the session keeps floats
        assertEquals(12.3731, Double.parseDouble(from[1]), 1e-5);
        // The destination is the nearest location's own coordinates, compared as exact text.
        assertEquals("51.3405,12.375", route.getQueryParameter("daddr"));
        d.findViewById(R.id.customer_phone_call).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+49 341 5550101", call.getDataString());
        d.findViewById(R.id.customer_website_open).performClick();
        assertEquals("http://lindenblatt.example.org", shadowOf(d).getNextStartedActivity().getDataString());

        // Tapping the address opens a chooser with the three actions of the buttons above; item 1,
        // Call, must give the same dial intent.
        d.findViewById(R.id.location_address_ll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] { "Route", "Call", "Website" }, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("tel:+49 341 5550101", shadowOf(d).getNextStartedActivity().getDataString());

        // the cinema lies 100 km away
        CouponDetails far = start(CouponDetails.class, detailsIntent(7));
        waitFor(() -> text(far, R.id.coupon_details_distance_tv).length() > 0);
        // At this range the distance is shown in kilometres with one decimal, while 159 m above is
        // in whole metres.
        assertEquals("100.4 km", text(far, R.id.coupon_details_distance_tv));
    }

    /** A coupon that no location offers (any more) closes the screen; its affiliate link needs no location. */
    @Test
    public void closesWhenNoLocationOffersCoupon() {
        // Coupon 4's bean is taken from the intent, given id 99, which no location offers, and put
        // back so the screen receives the changed id.
        Intent intent = detailsIntent(4);
        Coupon gone = (Coupon) intent.getSerializableExtra("coupon");
        gone.setId(99);
        intent.putExtra("coupon", gone);
        CouponDetails d = start(CouponDetails.class, intent);
        // The screen finishes itself only after its location lookup comes back empty, so the test
        // polls instead of asserting at once.
        waitFor(d::isFinishing);
        // The affiliate button still works on the finishing screen and opens the website of the
        // coupon's affiliate.
        d.findViewById(R.id.customer_affiliate_website_open).performClick();
        assertEquals(gone.getAffiliate().getWebsite(), shadowOf(d).getNextStartedActivity().getDataString());
    }

    /** The position is tracked again once the screen comes back from a pause. */
    @Test
    public void tracksPositionAgainAfterPauseAndResume() {
        // The screen is paused and resumed before any fix arrives; the wait below passes only if
        // the fix delivered after the resume still reaches the session.
        CouponDetails d = Robolectric.buildActivity(CouponDetails.class, detailsIntent(1)).setup().pause().resume().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.35);
        fix.setLongitude(12.38);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) d.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The 1e-5 tolerance covers the session storing latitude as a float.
        waitFor(() -> Math.abs(app().getSession().getLatitude() - 51.35) < 1e-5);
    }

    /** RedemptionStateHandler through the remaining text: none, some left and unlimited. */
    @Test
    public void remainingTextFollowsRedemptionState() {
        // Coupons 5, 2 and 4 of the data stand for the three redemption states: none left,
        // unlimited, and 5 left.
        assertEquals("No more coupons left", remaining(detailsIntent(5)));
        assertEquals("Unlimited coupons", remaining(detailsIntent(2)));
        assertEquals("Still available: 5 coupons", remaining(detailsIntent(4)));
    }

    /**
     * Starts a fresh screen for each intent and reads the remaining text without any wait.
     */
    private static String remaining(Intent intent) {
        return text(start(CouponDetails.class, intent), R.id.coupon_details_view_remaining_tv);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
