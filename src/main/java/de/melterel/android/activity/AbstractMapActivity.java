/*
 * Base class for map screens, built on MapActivity instead of AbstractActivity. It creates its own
 * ActivityController and a MenuDelegate that shares that controller. Authorisation is checked on
 * both create and resume, and the options menu callbacks go to the delegate. Background work runs
 * only for a logged-in session and never gets a dialog.
 */
package de.melterel.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

import de.melterel.android.app.MelterelApplication;
import de.melterel.android.app.menu.MenuDelegate;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.core.android.controller.ActivityControllerImpl;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.session.MelterelSessionProperties;

public abstract class AbstractMapActivity extends MapActivity {

    private MelterelApplication melterelApplication;
    private ActivityController activityController;
    private MenuDelegate menuDelegate;

    public MelterelApplication getMelterelApplication() {
        return (MelterelApplication) getApplication();
    }

    /**
     * Built on first use around getActivityController(), so the menu works through the same
     * controller as the rest of the screen.
     */
    public synchronized MenuDelegate getMenuDelegate() {
        if (menuDelegate == null) {
            menuDelegate = new MenuDelegate(getActivityController());
        }

        return menuDelegate;
    }

    public synchronized ActivityController getActivityController() {
        if (activityController == null) {
            activityController = new ActivityControllerImpl(this);
        }

        return activityController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and again on each resume below, so the check repeats whenever
        // the screen comes back to the front.
        getActivityController().checkAuthorisation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActivityController().checkAuthorisation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return getMenuDelegate().onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return getMenuDelegate().onOptionsItemSelected(item);
    }

    /**
     * When the session is not logged in, the closure is dropped without running and without
     * calling its onError. A null dialog is passed to the controller.
     */
    public void yield(Executable.BackgroundProcess inClosure,Boolean showDialog) {
        if (getMelterelApplication().getSession().isLoggedIn()) 
            getActivityController().yield(null,inClosure,showDialog);
    }

    public MelterelSessionProperties getSession() {
        return getMelterelApplication().getSession();
    }
}
