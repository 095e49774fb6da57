/*
 * Checks where the navigation controls lead. The options menu and the Coupons and Groups tab bars
 * must each start their target screen with the reorder-to-front flag, while the search key starts
 * Search without it. A shared helper consumes the next started intent and checks both the target
 * class and that flag. Tab backgrounds show which tab is active.
 */
package de.melterel.android.activity.coupons;

import static de.melterel.android.activity.coupons.CouponListsTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import de.melterel.android.activity.Map;
import de.melterel.testing.AppTestSupport;

import intouch.sby.wnj.R;

/**
 * Navigation: the options menu, the search key and the two tab bars.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestSupport {

    /**
     * Every test starts signed in at a fixed position, so the screens can load.
     */
    @Before
    public void signIn() {
        app().getSession().setPartnerToken("partner-navigation");
        setPosition(51.3397, 12.3731);
    }

    @Test
    public void optionsMenuAndSearchKeyOpenTheirScreens() {
        Coupons screen = start(Coupons.class, null);
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        // The menu has exactly four items, each mapped to the target at the same index.
        assertEquals(4, menu.size());
        int[] items = { R.id.coupons_menu_item, R.id.map_menu_item, R.id.search_menu_item, R.id.specials_menu_item };
        Class<?>[] targets = { Highlights.class, Map.class, Search.class, Specials.class };
        for (int i = 0; i < items.length; i++) {
            assertTrue(screen.onOptionsItemSelected(menu.findItem(items[i])));
            assertOpened(screen, targets[i], true);
        }

        // the search key: SDK 35's window hands the key to the system, which calls this
        assertFalse(screen.onSearchRequested());
        assertOpened(screen, Search.class, false);
    }

    @Test
    public void tabBarsOpenTheirScreensAndMarkTheActiveTab() {
        Activity coupons = start(Coupons.class, null);
        // On Coupons the "near to me" tab carries the active middle background.
        assertEquals(R.drawable.button_tab_middle_active, resId(coupons.findViewById(R.id.coupons_near_to_me_btn).getBackground()));
        int[] tabs = { R.id.coupons_near_to_me_btn, R.id.coupons_highlights_btn, R.id.coupons_categories_btn };
        Class<?>[] targets = { Coupons.class, Highlights.class, Categories.class };
        for (int i = 0; i < tabs.length; i++) {
            coupons.findViewById(tabs[i]).performClick();
            assertOpened(coupons, targets[i], true);
        }

        Activity groups = start(Groups.class, null);
        // On Groups the groups tab carries the active background. The bookmarks tab leads to
        // Specials.
        assertEquals(R.drawable.button_tab_active, resId(groups.findViewById(R.id.groups_btn).getBackground()));
        groups.findViewById(R.id.bookmarks_btn).performClick();
        assertOpened(groups, Specials.class, true);
        groups.findViewById(R.id.groups_btn).performClick();
        assertOpened(groups, Groups.class, true);
    }

    private static void assertOpened(Activity from, Class<?> target, boolean toFront) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        // The flag check is strict both ways, so an unexpected reorder flag fails the check just
        // as a missing one does.
        assertEquals(toFront, (next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
