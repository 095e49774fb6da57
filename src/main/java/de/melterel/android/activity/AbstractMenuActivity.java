/*
 * Adds to AbstractActivity an options menu handled by a MenuDelegate, an authorisation check on
 * create and resume, and a login gate on yield. It also sends the search key to the Search screen.
 */
package de.melterel.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.melterel.android.activity.coupons.Search;
import de.melterel.android.app.menu.MenuDelegate;
import de.melterel.core.android.controller.Executable;

public abstract class AbstractMenuActivity extends AbstractActivity {

    private MenuDelegate menuDelegate;

    /**
     * Built on first use around the same controller the activity uses.
     */
    public MenuDelegate getMenuDelegate() {
        if (menuDelegate == null) {
            menuDelegate = new MenuDelegate(getActivityController());
        }

        return menuDelegate;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityController().checkAuthorisation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActivityController().checkAuthorisation();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return getMenuDelegate().onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return getMenuDelegate().onOptionsItemSelected(item);
    }

    /**
     * When not logged in, the background process is skipped with no callback. Otherwise
     * AbstractActivity builds the dialog and starts it.
     */
    public void yield(Executable.BackgroundProcess inClosure,Boolean showDialog) {
        if (getMelterelApplication().getSession().isLoggedIn()) 
            super.yield(inClosure,showDialog);
    }

	@Override
	public boolean onSearchRequested() {
        // Opens Search itself and returns false, so the system search UI is not started.
        getActivityController().redirect( Search.class );
        return false;
	}

}
