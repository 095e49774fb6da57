/*
 * Drives the bookmark flow through the Specials list and the coupon details screen against the
 * stub coupon server. The first test opens Specials, empties its list, toggles the details
 * screen's bookmark button on and then off, and after each toggle pauses and resumes Specials so
 * that it reloads. The second test stops the server around clicks, through a helper that compares
 * the list monitor's timestamp and the shown dialogs before and after each click. It then restarts
 * the server on the same port.
 */
package de.melterel.android.activity.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import de.melterel.android.activity.CouponDetails;
import de.melterel.android.view.coupons.CouponDetailsTabView;
import de.melterel.framework.beans.Coupon;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;
import stub.server.CouponServer;

/**
 * Bookmarks: set and removed on coupon details, listed by Specials, which reloads when it
 * comes back after the change.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends AppTestSupport {

    @Test
    public void bookmarkOnDetailsShowsInSpecials() {
        setPosition(51.3397, 12.3731);
        // The partner token selects which stub data the server answers with, so Specials starts
        // with no bookmarks.
        app().getSession().setPartnerToken("bookmarks-test");
        ActivityController<Specials> specials = Robolectric.buildActivity(Specials.class).setup();
        ListView list = specials.get().getList();
        // Loading runs asynchronously, so the adapter is null until the first response arrives.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        Button bookmark = (Button) d.findViewById(R.id.coupon_details_bookmark_btn);
        assertEquals("Bookmark", bookmark.getText().toString());
        bookmark.performClick();
        // A set bookmark leaves the button with no text, and only a removal brings "Bookmark"
        // back.
        waitFor(() -> bookmark.getText().length() == 0);
        // The pause and resume cycle is what lets Specials notice the change and reload. Without
        // it the count would stay at zero.
        specials.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        ArrayList<View> title = new ArrayList<View>();
        list.getAdapter().getView(0, null, list).findViewsWithText(title, "Second coffee free", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());

        bookmark.performClick();
        waitFor(() -> "Bookmark".equals(bookmark.getText().toString()));
        specials.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /** A set or remove that the server does not take (it is gone) leaves button, flag and lists as they were. */
    @Test
    public void failedBookmarkCallsKeepTheState() throws Exception {
        setPosition(51.3397, 12.3731);
        app().getSession().setPartnerToken("bookmarks-failing");
        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        Button bookmark = (Button) d.findViewById(R.id.coupon_details_bookmark_btn);
        Coupon shown = ((CouponDetailsTabView) d.findViewById(R.id.coupons_detail_tab_view_tbv)).getCoupon();
        // The port is kept because the open details screen goes on calling that address, so the
        // restarted server has to listen there again.
        int port = server.getPort();

        failWithoutServer(bookmark);
        assertEquals("Bookmark", bookmark.getText().toString());
        assertFalse(shown.getBookmarked());

        // Restarting before the real click lets the bookmark be set, so that the second failing
        // click is a removal.
        server = CouponServer.start(port, null);
        bookmark.performClick();
        waitFor(() -> bookmark.getText().length() == 0);
        failWithoutServer(bookmark);
        assertEquals("", bookmark.getText().toString());
        assertTrue(shown.getBookmarked());
        server = CouponServer.start(port, null);
    }

    /** Clicks while the server is stopped; waits for the error and the UI step after it; no list reloads. */
    private void failWithoutServer(Button bookmark) throws InterruptedException {
        // A changed monitor timestamp would show that a list reload was signalled even though the
        // call failed.
        int lists = app().getCouponsListMonitor().getCurrentTimestamp();
        int dialogs = ShadowDialog.getShownDialogs().size();
        server.stop();
        bookmark.performClick();
        // A new error dialog marks the end of the failed request.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        // The sleep and the looper idle give any work that the failure posts to the UI thread time
        // to run before the state is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lists, app().getCouponsListMonitor().getCurrentTimestamp());
    }
}
