/*
 * Activities forward their two options-menu callbacks here. onCreateOptionsMenu inflates main_menu
 * into the given menu, and onOptionsItemSelected maps each of four item ids to an activity class
 * and asks the controller to redirect there. The controller must already be bound to an activity,
 * because inflation goes through controller.getActivity().
 */
package de.melterel.android.app.menu;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.melterel.android.activity.Map;
import de.melterel.android.activity.coupons.Highlights;
import de.melterel.android.activity.coupons.Search;
import de.melterel.android.activity.coupons.Specials;
import de.melterel.core.android.controller.ActivityController;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
/**
 * The options menu shared by the menu and map activities: Highlights, Map, Search and Specials.
 */
//------------------------------------------------------------------------------
public class MenuDelegate {

    private final ActivityController controller;

    // --------------------------------------------------------------------------
    /**
     * @param inController - the controller of the activity that shows the menu
     */
    // --------------------------------------------------------------------------
    public MenuDelegate(final ActivityController inController) {
        controller = inController;
    }

    // --------------------------------------------------------------------------
    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    // --------------------------------------------------------------------------
    public boolean onCreateOptionsMenu(final Menu menu) {
        controller.getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true tells Android to display the menu; false would keep it hidden.
        return true;
    }

    // --------------------------------------------------------------------------
    /**
     * Opens the item's screen; like the tab bars, a running one comes to the front.
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    // --------------------------------------------------------------------------
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.coupons_menu_item:
            // The coupons item opens Highlights. The reorder flag stops repeated picks from
            // stacking new copies on the back stack.
            controller.redirect(Highlights.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return true;
        case R.id.map_menu_item:
            controller.redirect(Map.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return true;
        case R.id.search_menu_item:
            controller.redirect(Search.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return true;
        case R.id.specials_menu_item:
            controller.redirect(Specials.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return true;
        default:
            // Returning false leaves ids this menu does not own to the activity's or the system's
            // own handling.
            return false;
        }
    }
}
