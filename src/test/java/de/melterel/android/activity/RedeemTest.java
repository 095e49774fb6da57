package de.melterel.android.activity;

import static de.melterel.android.activity.CouponDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Redeeming a coupon: the Redeem button, the sticker scan, BarcodeDetails; and the
 * redemption's cancel, bad read and error branches.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends AppTestSupport {

    @Before
    public void signIn() {
        setPosition(51.3397, 12.3731);
        app().getSession().setPartnerToken("redeem-test");
    }

    /** Coupon 1 (BARCODE, 50 left) redeemed with the sticker of location 1; then the recommendation. */
    @Test
    public void redeemShowsBarcodeAndRecommends() {
        ActivityController<BarcodeDetails> shown = scanned(start(CouponDetails.class, detailsIntent(1)), "LB-MARKT-01");
        BarcodeDetails b = shown.get();
        waitFor(() -> b.findViewById(R.id.barcode_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.melterel_code_tv).getVisibility());
        assertEquals("Still available: 49 coupons", text(b, R.id.coupon_details_view_remaining_tv));
        // the distance of the details screen, which the coupon fetched anew keeps
        assertEquals("159 m", text(b, R.id.coupon_details_distance_tv));

        b.findViewById(R.id.coupons_redemption_recommend).performClick();
        Intent send = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nSecond coffee free\n"));
        shown.destroy();
    }

    /** Coupon 2 (CODE) shows its code; the screen closes once max_barcode_view_time has passed. */
    @Test
    public void codeShownUntilViewTimeIsOver() {
        ActivityController<BarcodeDetails> shown = scanned(start(CouponDetails.class, detailsIntent(2)), "KR-PETERS-01");
        BarcodeDetails b = shown.get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.melterel_code_tv).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.barcode_img).getVisibility());
        assertTrue(text(b, R.id.melterel_code_tv).matches("C2-L3-\\d+"));
        assertEquals("Unlimited coupons", text(b, R.id.coupon_details_view_remaining_tv));
        // the check runs at once and then every 10 s of real time (java.util.Timer)
        assertFalse(b.isFinishing());
        waitFor(b::isFinishing, 20000);
        shown.destroy(); // as the system does after finish
    }

    /** Cancel and an empty read leave the screen as it is; a refusal (unknown sticker) shows the server's message. */
    @Test
    public void cancelBadReadAndErrorsStayOnCoupon() {
        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        shadowOf(d).receiveResult(scan(d), Activity.RESULT_CANCELED, null);
        shadowOf(d).receiveResult(scan(d), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " "));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(d).receiveResult(scan(d), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KR-PETERS-01"));
        assertEquals("Unknown sticker code", errorMessage());
        assertFalse(d.isFinishing());
        assertNull(shadowOf(d).getNextStartedActivity());
        // nothing was redeemed
        assertEquals("Still available: 50 coupons",
                text(start(CouponDetails.class, detailsIntent(1)), R.id.coupon_details_view_remaining_tv));
    }

    /** Taps Redeem and returns the scanner intent that the screen started for a result. */
    private static Intent scan(CouponDetails d) {
        ArrayList<View> found = new ArrayList<View>();
        d.getWindow().getDecorView().findViewsWithText(found, "Redeem", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (v instanceof Button)
                v.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(d).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(scan.intent, shadowOf(d).getNextStartedActivity());
        return scan.intent;
    }

    /** Scans the sticker code and builds the BarcodeDetails that replaced the coupon's screen. */
    private static ActivityController<BarcodeDetails> scanned(CouponDetails d, String sticker) {
        shadowOf(d).receiveResult(scan(d), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", sticker));
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertTrue(d.isFinishing());
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(BarcodeDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BarcodeDetails.class, next).setup();
    }

    private static String errorMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
