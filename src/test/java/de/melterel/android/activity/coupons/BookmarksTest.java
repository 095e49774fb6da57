package de.melterel.android.activity.coupons;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import de.melterel.android.activity.CouponDetails;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Bookmarks: set and removed on coupon details, listed by Specials, which reloads when it
 * comes back after the change.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends AppTestSupport {

    @Test
    public void bookmarkOnDetailsShowsInSpecials() {
        setPosition(51.3397, 12.3731);
        app().getSession().setPartnerToken("bookmarks-test");
        ActivityController<Specials> specials = Robolectric.buildActivity(Specials.class).setup();
        ListView list = specials.get().getList();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        CouponDetails d = start(CouponDetails.class, detailsIntent(1));
        Button bookmark = (Button) d.findViewById(R.id.coupon_details_bookmark_btn);
        assertEquals("Bookmark", bookmark.getText().toString());
        bookmark.performClick();
        waitFor(() -> bookmark.getText().length() == 0);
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
}
