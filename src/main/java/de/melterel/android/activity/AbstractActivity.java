/*
 * Base class for the app's plain activities. It hides the title bar and creates one
 * ActivityController per activity on first use. Navigation, dialogs, toasts, image loading and
 * background work are all passed on to that controller. It also writes location fixes into the
 * session only when they hold nonzero values, and opens a plain-text share chooser.
 */
package de.melterel.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import de.melterel.android.activity.coupons.Highlights;
import de.melterel.android.app.MelterelApplication;
import de.melterel.android.utils.AppRating;
import de.melterel.android.utils.CustomDialog;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.core.android.controller.ActivityControllerImpl;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.client.factory.ClientFactory;
import de.melterel.core.session.MelterelSessionProperties;

import intouch.sby.wnj.R;

public abstract class AbstractActivity extends Activity {

    /**
     * Left null until the first getActivityController call, then reused for the life of the
     * activity.
     */
    private ActivityController activityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set. Subclasses call
        // super.onCreate before setContentView, so the no-title flag is already in place when
        // their layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public MelterelApplication getMelterelApplication() {
    	 System.out.println("Masuk entah drmn");
        return (MelterelApplication) getApplication();
    }

    /**
     * Synchronized so that two first calls, such as one from a background task, still end up
     * sharing a single controller.
     */
    public synchronized ActivityController getActivityController() {
        if (activityController == null) {
            activityController = new ActivityControllerImpl(this);
        }

        return activityController;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Only writes a debug log line under the GoogleAnalytics tag.
     */
    public void trackPageView(String page) {
        try {
	        Log.d("GoogleAnalytics", "trackPageView" + page);
        }
        catch (Exception i_exception) {
        }
    }
    
    public void trackEvent(String event) {
    	 try{
    		 Log.d("GoogleAnalytics", "trackEvent:" + event);
          }
          catch (Exception i_exception) {
          }
    	
    }

    public ClientFactory getClientFactory() {
        return getMelterelApplication().getClientFactory();
    }

    /**
     * Passes -1 as flags, the same value the Bundle overload uses when the caller gives no flags.
     */
    public void redirect(Class<? extends Activity> target) {
    	redirect(target,-1);
    }
    
    public void redirect(Class<? extends Activity> target,int flags) {
    	
    	getActivityController().redirect(target,flags);
    }

    public void redirect(Class<? extends Activity> target, Bundle bundle) {
    	
    	redirect(target,bundle,-1);
    }
    
    public void redirect(Class<? extends Activity> target, Bundle bundle,int flags) {
    	getActivityController().redirect(target,bundle,flags);
    }

    /**
     * Starts the target and then finishes this activity, so Back from the target does not return
     * here.
     */
    public void redirectNoHistory(Class<? extends Activity> target) {
        getActivityController().redirect(target);
        finish();
    }

    public void redirectNoHistory(Class<? extends Activity> target, Bundle bundle) {
        getActivityController().redirect(target, bundle);
        finish();
    }

    /**
     * A cancelable CustomDialog with the custom_dialog layout is built on every call, even when
     * showDialog is false. The controller receives the dialog, the closure and the flag together
     * and decides whether to show the dialog.
     */
    public void yield(Executable.BackgroundProcess closure,Boolean showDialog) {
        CustomDialog dialog = new CustomDialog(getActivity(),R.style.Dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        getActivityController().yield(dialog,closure,showDialog);
    }

    public void displayError(Throwable e, DialogInterface.OnClickListener positiveListener) {
        getActivityController().displayError(e, positiveListener);
    }

    public void displayError(Throwable e) {
        getActivityController().displayError(e);
    }

    /**
     * Returns this, so anonymous inner classes can reach the activity without a qualified this.
     */
    public Activity getActivity() {
        return this;
    }

    public void toast(String inText) {
        getActivityController().toast(inText);
    }

    public void alertError(String inText) {
        getActivityController().alertError(inText);
    }

    public void alert(String inTitle, String inText) {
        getActivityController().alert(inTitle, inText);
    }

    public Drawable getFacebookIcon() {
        return getMelterelApplication().getResourceBundle().getFacebookIcon();
    }

    public ProgressDialog showProgressDialog(String inText) {
        return getActivityController().showProgressDialog(inText);
    }

    public void loadImage(ImageView image, String url) {
        getActivityController().loadImage(image, url);
    }

    protected void showYesNoDialog(String inTitle, String inText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        getActivityController().showYesNoDialog(inTitle, inText, yesListener, noListener);
    }

    protected void showChoiceDialog(String inTitle, String inText, String positiveText,DialogInterface.OnClickListener positiveListener, String negativeText,DialogInterface.OnClickListener negativeListener) {
        getActivityController().showChoiceDialog(inTitle, inText,positiveText,positiveListener, negativeText,negativeListener);
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onAppStarted() {
    }

    /**
     * Counts the launch for the rating prompt. It then opens Highlights and finishes this screen,
     * so the login screen drops out of the back stack.
     */
    public void onUserLoggedIn() {
        AppRating.countLaunch(getMelterelApplication());
        getIntent();
        redirectNoHistory(Highlights.class);
    }

	/**
	 * Rejects a null fix and exact zero coordinates. Accuracy is rounded up, so 12.3 m becomes 13
	 * and 0.4 m becomes 1. An accuracy of 0.0 stays 0, which the other overload then rejects.
	 */
	protected void setLocation(Location loc) {
        if (loc!= null && loc.getLatitude()!=0 && loc.getLongitude()!=0)
        	setLocation(loc.getLatitude(), loc.getLongitude(), (int) Math.ceil(loc.getAccuracy()));
    }

    protected void setLocation(double latitude, double longitude, int accuracy) {
        System.out.println("set location");

    	// don't set invalid lat/longs
        MelterelSessionProperties session = getMelterelApplication().getSession();
        // All three checks must pass or the session keeps its previous values. A fix that lies
        // exactly on the equator or the prime meridian is therefore dropped too.
        if (latitude!=0 && longitude!=0 && accuracy>0) {
            session.setLatitude(latitude);
            session.setLongitude(longitude);
            session.setAccuracy(accuracy);
        }
    }

    protected void getLastLocation(LocationManager locationManager) {
        try {
            // Uses an empty Criteria with enabledOnly true, so the choice is limited to providers
            // that are switched on. Any exception from the lookup is swallowed, and the session
            // keeps its old location.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            android.location.Location loc = locationManager.getLastKnownLocation(provider);
            setLocation(loc);
        }catch (Exception e) {
        }
    }
    protected void share(String subject, String text) {
        share(subject, text, null);
    }

    protected void share(String subject, String text, String recipient) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
    	// The recipient is added as a one-element EXTRA_EMAIL array only when it is given. The
    	// chooser below has a null title.
    	if (recipient!=null) {
    		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
    	}
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, null));
    }
}
