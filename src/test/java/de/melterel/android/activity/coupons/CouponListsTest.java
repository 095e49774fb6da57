/*
 * Checks the coupon list screens (Near me, Categories with its category screen, Search and Groups)
 * against stub data chosen by partner token and a fixed position. Each test starts a screen, waits
 * with the helper for its adapter to fill, and then reads rows by inflating them from the adapter.
 * It then taps a row and reads the coupon from the intent that opens the details screen. These
 * static helpers are shared with the other tests of the package, which import them.
 */
package de.melterel.android.activity.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.melterel.android.activity.CouponDetails;
import de.melterel.framework.beans.Coupon;
import de.melterel.testing.AppTestSupport;

import intouch.sby.wnj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Near me, Categories with CategoryCoupons, Search and Groups, and the rules they rest on: the
 * rows' badges and backgrounds, the categories radius scale, a short search query, the groups'
 * flattening under separators.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListsTest extends AppTestSupport {

    /**
     * This is the position most tests use. The Categories test reads the cinema as 100 km away
     * from here.
     */
    private static final double CENTRE_LAT = 51.3397, CENTRE_LNG = 12.3731;

    @Test
    public void nearMeListsCouponsAroundPositionWithBadgesAndBackgrounds() throws Exception {
        app().getSession().setPartnerToken("partner-near-me");
        // Setting the bookmark on the client before the screen loads makes coupon 6 carry the
        // bookmark badge, which outranks its other badges.
        app().getClientFactory().getBookmarkClient().setBookmark(6);
        setPosition(51.047, 13.736); // Dresden
        Coupons screen = start(Coupons.class, null);
        ListView list = loaded(screen.getList());
        // Eight coupons come back. The rows are ordered by distance from Dresden, so the expected
        // badges are looked up by title and not by position.
        assertEquals(8, list.getAdapter().getCount());
        // badge precedence: bookmarked, then new (a deal 1 day, a coupon 14 days), then priority <= 2
        Map<String, Integer> badges = new HashMap<String, Integer>();
        int highlight = R.drawable.cell_badge_highlight, fresh = R.drawable.cell_badge_new;
        String[] titles = { "Second coffee free", "20% off the new collection", "Day spa for two", "Cake of the day half price",
                "Free scarf with every coat", "Popcorn and drink for one price", "Cinema evening deal", "Manicure 15% off" };
        int[] expected = { highlight, fresh, fresh, highlight, 0, R.drawable.cell_badge_bookmark, 0, fresh };
        for (int i = 0; i < 8; i++)
            badges.put(titles[i], expected[i]);
        for (int i = 0; i < 8; i++) {
            View row = row(list, i);
            // Removing each title means that a title seen twice, or one not in the map, yields
            // null and fails on unboxing. The final isEmpty check proves that all eight were
            // shown.
            Integer badge = badges.remove(text(row, R.id.coupon_title_tv));
            ImageView badgeView = (ImageView) row.findViewById(R.id.badge_iv);
            assertEquals(badge == 0 ? View.GONE : View.VISIBLE, badgeView.getVisibility());
            if (badge != 0)
                assertEquals(badge.intValue(), resId(badgeView.getDrawable()));
            // The first row takes the top background, the eighth the bottom one, and every row
            // between them the middle one.
            int background = i == 0 ? R.drawable.table_coupon_top_bkg
                    : i == 7 ? R.drawable.table_coupon_bottom_bkg : R.drawable.table_coupon_middle_bkg;
            assertEquals(background, resId(row.findViewById(R.id.list_item_coupon_ll).getBackground()));
        }
        assertTrue(badges.isEmpty());

        // Row 0 is the nearest coupon, and its id is 7.
        assertEquals(7, openedCoupon(screen, list, row(list, 0), 0).getId()); // the nearest: Dresden's cinema
    }

    @Test
    public void categoriesCountInsideSeekBarRadiusAndOpenCategoryCoupons() {
        app().getSession().setPartnerToken("partner-categories");
        setPosition(CENTRE_LAT, CENTRE_LNG);
        Categories screen = start(Categories.class, null);
        ListView list = loaded((ListView) screen.findViewById(R.id.categories_lv));
        TextView label = (TextView) screen.findViewById(R.id.radius_label_tv);
        // the session's default radius, 200 km, still holds the cinema 100 km away
        assertEquals("200 km", label.getText().toString());
        assertEquals("Leisure", text(row(list, 3), R.id.category_title_tv));
        assertEquals("(3)", text(row(list, 3), R.id.category_coupon_count_tv));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.radius_sb);
        // The listener is called around the progress change, as in a real drag. Stopping the drag
        // sets the label and starts the recount.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onStopTrackingTouch(bar);
        assertEquals("10 km", label.getText().toString());
        // At 10 km, Leisure drops from three coupons to two because the cinema falls outside the
        // radius.
        waitFor(() -> "(2)".equals(text(row(list, 3), R.id.category_coupon_count_tv)));

        list.performItemClick(row(list, 3), 3, 3);
        CategoryCoupons coupons = (CategoryCoupons) startNext(screen);
        assertEquals(Arrays.asList("Day spa for two", "Popcorn and drink for one price"), titles(loaded(coupons.getList())));
    }

    @Test
    public void radiusScaleRoundTripsThroughTheSeekBar() {
        // not logged in: the screens load nothing, only their seek bars are read
        app().getSession().setCategoryRadius(20000000); // what Highlights sets
        // Only create() is called, so the bar's position comes from the stored radius alone.
        Categories screen = Robolectric.buildActivity(Categories.class).create().get();
        SeekBar bar = (SeekBar) screen.findViewById(R.id.radius_sb);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("20,000 km", ((TextView) screen.findViewById(R.id.radius_label_tv)).getText().toString());
        int last = 0;
        // Each progress value must give a strictly larger radius than the one before it, and a
        // freshly created screen must map that radius back to the same progress.
        for (int p : new int[] { 0, 1, 50, 99, 100 }) {
            bar.setProgress(p);
            int radius = app().getSession().getCategoryRadius();
            assertTrue("radius grows with the bar at " + p, radius > last);
            last = radius;
            Categories reopened = Robolectric.buildActivity(Categories.class).create().get();
            assertEquals(p, ((SeekBar) reopened.findViewById(R.id.radius_sb)).getProgress());
        }
    }

    @Test
    public void searchNeedsThreeCharactersAndListsMatches() {
        app().getSession().setPartnerToken("partner-search");
        setPosition(CENTRE_LAT, CENTRE_LNG);
        Search screen = start(Search.class, null);
        EditText query = (EditText) screen.findViewById(R.id.search_query_et);
        ListView list = (ListView) screen.findViewById(R.id.coupons_lv);
        // Trimmed, "  ab " has two characters. That is too short, so only a toast appears and no
        // adapter is set.
        enter(query, "  ab ");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.search_input_invalid_text), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        // Trimmed, " SPA " has three characters and still matches "Day spa for two", so the match
        // ignores case.
        enter(query, " SPA ");
        assertEquals(Arrays.asList("Day spa for two"), titles(loaded(list)));
        // The rejected query opened no dialog, so the one shown belongs to this search.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // one search, one progress dialog
        View single = row(list, 0);
        // A list with a single row gives that row the single background instead of top or bottom.
        assertEquals(R.drawable.table_coupon_single_bkg, resId(single.findViewById(R.id.list_item_coupon_ll).getBackground()));
        assertEquals(3, openedCoupon(screen, list, single, 0).getId());
    }

    @Test
    public void groupsListCouponsUnderAffiliateSeparators() {
        app().getSession().setPartnerToken("partner-groups");
        setPosition(CENTRE_LAT, CENTRE_LNG);
        Groups screen = start(Groups.class, null);
        ListView list = loaded((ListView) screen.findViewById(R.id.group_coupons_lv));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // A row is a separator exactly when it has a group title view, and separators must be
            // disabled for clicks.
            boolean separator = row.findViewById(R.id.group_title_tv) != null;
            assertEquals(separator, !list.getAdapter().isEnabled(i));
            rows.add(separator ? "# " + text(row, R.id.group_title_tv) : text(row, R.id.coupon_title_tv));
        }
        // Each affiliate's separator is followed by that affiliate's coupons, which flattens the
        // groups into one list of ten rows.
        assertEquals(Arrays.asList("# Stadtvorteil", "Second coffee free", "Day spa for two", "Popcorn and drink for one price",
                "Cinema evening deal", "# Gutscheinring", "Cake of the day half price", "20% off the new collection",
                "Free scarf with every coat", "Manicure 15% off"), rows);
        assertEquals(R.drawable.table_top_bkg, resId(row(list, 0).findViewById(R.id.list_item_group_sep_ll).getBackground()));
        assertEquals(R.drawable.table_coupon_bottom_bkg, resId(row(list, 9).findViewById(R.id.list_item_coupon_ll).getBackground()));
        // Position 6 is given because the separator rows count as positions.
        assertEquals("Cake of the day half price", openedCoupon(screen, list, row(list, 6), 6).getTitle());
    }

    // --- helpers, also used by the other tests of this package

    /** Waits until the list shows rows. */
    static ListView loaded(ListView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row the list shows at the given position. */
    static View row(ListView list, int position) {
        // Passing no view to reuse makes the adapter inflate a fresh row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(text(row(list, i), R.id.coupon_title_tv));
        return titles;
    }

    static int resId(android.graphics.drawable.Drawable drawable) {
        // The drawable's shadow records which resource it was loaded from, so backgrounds and
        // badges can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Taps the row and returns the coupon handed to the CouponDetails screen it opens. */
    static Coupon openedCoupon(Activity screen, ListView list, View row, int position) {
        list.performItemClick(row, position, position);
        // Reading the next started activity consumes it, so each tap is checked against its own
        // intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), next.getComponent().getClassName());
        return (Coupon) next.getSerializableExtra("coupon");
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Both key down and key up are sent. Idling the main looper then runs what the enter key
        // posted, such as the toast or the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
