/*
 * Implements the activity controller for one Activity, routing navigation, dialogs, toasts,
 * background work, image loading and service starts through that activity and the shared
 * Application object. Most overloads pass their arguments into one full method: redirect with a
 * bundle and flags, alert with a listener, yield with a dialog, and startService with a bundle.
 * Dialog and toast methods post their work to the UI thread, so they can be called from background
 * threads. yield runs work on a new thread, then posts onError and runOnUiThread back to the
 * activity, and loadImage is built on it.
 */
package de.melterel.core.android.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melterel.core.android.utils.RemoteResourceUtils;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.http.HttpClient;

// ------------------------------------------------------------------------------
/**
 * ActivityControllerImpl class
 */
// ------------------------------------------------------------------------------
public class ActivityControllerImpl
        implements ActivityController {

    /**
     * The activity that every call acts on, fixed at construction.
     */
    private final Activity activity;

    private final Application application;

    // --------------------------------------------------------------------------
    /**
     * @param inActivity
     */
    // --------------------------------------------------------------------------
    public ActivityControllerImpl(final Activity inActivity) {
        super();
        activity = inActivity;
        // The activity's Application object must implement the Application interface, or this cast
        // throws a ClassCastException when the controller is created.
        application = (Application) activity.getApplication();
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#getActivity()
     */
    // --------------------------------------------------------------------------
    public Activity getActivity() {
        return activity;
    }

    // --------------------------------------------------------------------------
    /**
     * @return - the application
     */
    // --------------------------------------------------------------------------
    private Application getApplication() {
        return application;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController
     *      #redirect(java.lang.Class)
     */
    // --------------------------------------------------------------------------
    public void redirect(final Class<? extends Activity> inTarget) {
        // -1 is the sentinel for no flags, so the intent keeps its default flags.
        redirect(inTarget, null, -1);
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController
     *      #redirect(java.lang.Class, int)
     */
    // --------------------------------------------------------------------------
    public void redirect(final Class<? extends Activity> inTarget, int flags) {
        // Same path with no extras, only the given flags.
        redirect(inTarget, null, flags);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inTarget
     * @see de.melterel.core.android.controller.ActivityController#redirectNoHistory(java.lang.Class)
     */
    // --------------------------------------------------------------------------
    public void redirectNoHistory(final Class<? extends Activity> inTarget) {
        // Goes through the bundle overload with no extras.
        redirectNoHistory(inTarget, null);
    }

    // --------------------------------------------------------------------------
    /**
     * (non-Javadoc)
     * 
     * @see de.melterel.core.android.controller.ActivityController#redirect(java.lang.Class,
     *      android.os.Bundle)
     */
    // --------------------------------------------------------------------------
    @Override
    public void redirect(Class<? extends Activity> inTarget, Bundle inBundle) {
        // Bundle without flags: -1 again leaves the flags untouched.
        redirect(inTarget, inBundle, -1);
    }

    // --------------------------------------------------------------------------
    /**
     * (non-Javadoc)
     * 
     * @see de.melterel.core.android.controller.ActivityController#redirect(java.lang.Class,
     *      android.os.Bundle, int)
     */
    // --------------------------------------------------------------------------
    @Override
    public void redirect(Class<? extends Activity> inTarget, Bundle inBundle, int inFlags) {
        // Builds an explicit intent and copies extras only when a bundle is given. setFlags
        // replaces the flags rather than adding to them, so flags 0 clears them all while -1 skips
        // the call.
        final Intent i = new Intent();
        if (inBundle != null) i.putExtras(inBundle);
        if (inFlags != -1)
            i.setFlags(inFlags);
        // The target class is resolved against the application context. The start goes through the
        // activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
        i.setClass(getActivity().getApplicationContext(), inTarget);
        getActivity().startActivity(i);
    }

    // --------------------------------------------------------------------------
    /**
     * (non-Javadoc)
     * 
     * @see de.melterel.core.android.controller.ActivityController#
     *      redirectNoHistory(java.lang.Class, android.os.Bundle)
     */
    // --------------------------------------------------------------------------
    @Override
    public void redirectNoHistory(Class<? extends Activity> inTarget,
                                  Bundle inBundle) {
        // Starts the target before finishing this activity, so the new screen is launched while
        // the current one is still alive; afterwards the finished activity is gone from the back
        // stack.
        final Activity act = getActivity();
        redirect(inTarget, inBundle);
        if (act != null) act.finish();
    }

    // --------------------------------------------------------------------------
    /**
     * @param inTitle
     * @param inText
     * @see de.melterel.core.android.controller.ActivityController
     *      #alert(java.lang.String, java.lang.String)
     */
    // --------------------------------------------------------------------------
    public void alert(final String inTitle, final String inText) {
        alert(inTitle, inText, null);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inTitle
     * @param inText
     * @param positiveListener
     * @see de.melterel.core.android.controller.ActivityController
     *      #alert(java.lang.String, java.lang.String,
     *      android.content.DialogInterface.OnClickListener)
     */
    // --------------------------------------------------------------------------
    public void alert(final String inTitle, final String inText, final OnClickListener positiveListener) {
        // Links are marked before the dialog is built; Linkify.ALL covers web addresses, email
        // addresses, phone numbers and map addresses.
        final SpannableString ss = new SpannableString(inText);
        Linkify.addLinks(ss, Linkify.ALL);
        // Posting to the UI thread lets background threads show alerts; on the UI thread itself,
        // runOnUiThread runs the code at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // don't show the alert if the activity is finished
                if (getActivity() == null || getActivity().isFinishing()) return;

                // The OK button takes the bundle's text; with a null listener it only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setPositiveButton(getApplication().getResourceBundle().getOkButtonText(), positiveListener)
                        .setTitle(inTitle).setMessage(ss);
                AlertDialog d = builder.create();
                // The message TextView exists only after show(), so the link movement method is
                // set afterwards; without it the linked text would not react to taps.
                d.show();
                ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    // --------------------------------------------------------------------------
    /**
     * @param inText
     * @param inRedirect
     * @see de.melterel.core.android.controller.ActivityController
     *      #alertError(java.lang.String,
     *      android.content.DialogInterface.OnClickListener)
     */
    // --------------------------------------------------------------------------
    public void alertError(String inText, OnClickListener inRedirect) {
        // Uses the bundle's error title; a null inRedirect gives a plain OK button.
        alert(getApplication().getResourceBundle().getAlertErrorTitle(), inText, inRedirect);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inText
     * @see de.melterel.core.android.controller.ActivityController
     *      #alertError(java.lang.String)
     */
    // --------------------------------------------------------------------------
    public void alertError(String inText) {
        alertError(inText, null);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inInfo
     * @see de.melterel.core.android.controller.ActivityController#
     *      displayError(java.lang.Throwable)
     */
    // --------------------------------------------------------------------------
    public void displayError(final Throwable inInfo) {
        displayError(inInfo, null);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inTitle
     * @param inText
     * @param inPositiveListener
     * @param inNegativeListener
     */
    // --------------------------------------------------------------------------
    @Override
    public void showYesNoDialog(String inTitle, String inText, OnClickListener inPositiveListener,
                                OnClickListener inNegativeListener) {
        // Fills the buttons with the bundle's yes and no texts, so a yes-no dialog is a choice
        // dialog with fixed labels.
        final ResourceBundle b = getApplication().getResourceBundle();
        showChoiceDialog(inTitle, inText, b.getYesButtonText(), inPositiveListener, b.getNoButtonText(),
                inNegativeListener);
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#showChoiceDialog(java.lang.String,
     *      java.lang.String, java.lang.String,
     *      android.content.DialogInterface.OnClickListener, java.lang.String,
     *      android.content.DialogInterface.OnClickListener)
     */
    // --------------------------------------------------------------------------
    @Override
    public void showChoiceDialog(final String inTitle, final String inText, final String positiveText,
                                 final OnClickListener positiveClosure, final String negativeText, final OnClickListener negativeClosure) {
        // Like alert, skips showing when the activity is finishing; unlike alert, the message is
        // not linkified.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // don't show the alert if the activity is finished
                if (getActivity() == null || getActivity().isFinishing()) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(positiveText, positiveClosure);
                builder.setNegativeButton(negativeText, negativeClosure);
                builder.setTitle(inTitle).setMessage(inText);
                AlertDialog d = builder.create();
                d.show();
            }
        });
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#toast(java.lang.String)
     */
    // --------------------------------------------------------------------------
    @Override
    public void toast(final String inText) {
        // Toasts are posted to the UI thread as well, but they are shown even while the activity
        // is finishing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), inText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#showProgressDialog(java.lang.String)
     */
    // --------------------------------------------------------------------------
    @Override
    public ProgressDialog showProgressDialog(String inText) {
        // Shows an indeterminate dialog with no title that the user cannot cancel, so the caller
        // must dismiss it. It is created on the calling thread, not posted like the alerts.
        return ProgressDialog.show(getActivity(), null, inText, true, false);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inInfo
     * @param inRedirect
     * @see de.melterel.core.android.controller.ActivityController#
     *      displayError(java.lang.Throwable,
     *      android.content.DialogInterface.OnClickListener)
     */
    // --------------------------------------------------------------------------
    public void displayError(final Throwable inInfo, final OnClickListener inRedirect) {
        // Picks the message by exception type, checked in this order, so an exception that matches
        // several types takes the first branch. Unauthorized errors get the authorization text,
        // other HTTP status errors and unknown errors get the system error text, and service
        // exceptions show their own message. Every branch logs the throwable first.
        if (inInfo instanceof HttpClient.UnauthorizedException) {
            Log.e("displayError", "error", inInfo);
            alertError(getApplication().getResourceBundle().getAuthorizationErrorText(), inRedirect);
        }
        else if (inInfo instanceof HttpClient.HttpStatusException) {
            Log.e("displayError", "error", inInfo);
            alertError(getApplication().getResourceBundle().getSystemErrorText(), inRedirect);
        }
        else if (inInfo instanceof MelterelServiceException) {
            Log.e("displayError", "error", inInfo);
            // display exception message
            alertError(inInfo.getMessage(), inRedirect);
        }
        else {
            Log.e("displayError", "error", inInfo);
            alertError(getApplication().getResourceBundle().getSystemErrorText(), inRedirect);
        }
    }

    // --------------------------------------------------------------------------
    /**
     * @param inExecutable
     * @see de.melterel.core.android.controller.ActivityController#
     *      yield(de.melterel.core.android.controller.Executable.BackgroundProcess)
     */
    // --------------------------------------------------------------------------
    public void yield(final Executable.BackgroundProcess inExecutable) {
        // Runs without a dialog. Passing null for inEndImmediately works only because the null
        // dialog short-circuits the checks before the Boolean is unboxed.
        yield(null, inExecutable, null);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inProgressDialog
     * @param inExecutable
     * @param inEndImmediately
     * @see de.melterel.core.android.controller.ActivityController
     *      #yield(android.app.Dialog,
     *      de.melterel.core.android.controller.Executable.BackgroundProcess,
     *      java.lang.Boolean)
     */
    // --------------------------------------------------------------------------
    public void yield(final Dialog inProgressDialog, final Executable.BackgroundProcess inExecutable,
                      final Boolean inEndImmediately) {
        // show the progress dialog
        if (inProgressDialog != null && inEndImmediately)
            inProgressDialog.show();

        // background process
        new Thread() {
            // The dialog is shown before this thread starts and dismissed at its end only when a
            // dialog is given and inEndImmediately is true; a dialog with a null flag throws a
            // NullPointerException on unboxing.
            public void run() {
                try {
                    // Only Exception is caught, so an Error thrown by run ends the thread without
                    // onError, without the UI part and without the dismiss.
                    inExecutable.run();
                } catch (final Exception e) {
                    // onError runs on the UI thread and is posted before the UI part below, so it
                    // sees the failure first.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inExecutable.onError(e);
                        }
                    });
                }

                // the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after both success and failure, so this part must cope with state
                        // that run never set; loadImage, for example, then passes a null bitmap.
                        inExecutable.runOnUiThread();
                    }
                });

                // end the progress dialog
                if (inProgressDialog != null && inEndImmediately)
                    try {
                        // Dismissed from the background thread right after posting, so the dialog
                        // can close before the posted UI work has run; exceptions from dismiss are
                        // swallowed.
                        inProgressDialog.dismiss();
                    } catch (final Exception e) {
                    }
            }
        }.start();
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#checkAuthorisation()
     */
    // --------------------------------------------------------------------------
    public void checkAuthorisation() {
        // Only finishes the activity, with no redirect, and does nothing while the session reports
        // a login.
        if (!getApplication().getSession().isLoggedIn())
            getActivity().finish();
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#logout(java.lang.Class)
     */
    // --------------------------------------------------------------------------
    @Override
    public void logout(final Class<? extends Activity> inTarget) {
        // session properties
        final MelterelSessionProperties session = getApplication().getSession();
        // Clears the remember key and the partner and Facebook tokens and leaves the other session
        // fields as they are; the redirect that follows does not finish the current activity.
        session.setRememberKey(null);
        session.setPartnerToken(null);
        session.setFacebookToken(null);

        // redirect to the target activity
        redirect(inTarget);
    }

    // --------------------------------------------------------------------------
    /**
     * @param inImageView
     * @param inUrl
     */
    // --------------------------------------------------------------------------
    @Override
    public void loadImage(final ImageView inImageView, final String inUrl) {
        // load the image in the background
        yield(new Executable.AbstractBackgroundProcess() {
            
            // Written on the background thread in run and read later on the UI thread in
            // runOnUiThread.
            private Bitmap b;
            @Override
            public void run() throws Exception {
                // Fetches through the client factory's cached resource client; the client factory
                // is created here on first use if it does not exist yet.
                b = RemoteResourceUtils.getRemoteImage(getApplication().getClientFactory().getCachedResourceClient(), inUrl);
            }
            
            public void runOnUiThread() {
                // Also reached after a failed load: with b still null, setImageBitmap(null) clears
                // the image view.
                if (inImageView != null)
                    inImageView.setImageBitmap(b);
            }
            
            public void onError(final Throwable e) {
                // Failures are only logged, under this anonymous class's name, and the exception
                // itself is not written to the log.
                Log.w(getClass().getName(), "can't load image: " + inUrl);
            }
        });
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#getResourceBundle()
     */
    // --------------------------------------------------------------------------
    @Override
    public ResourceBundle getResourceBundle() {
        // Delegates to the application, so every controller shares the same lazily created bundle.
        return getApplication().getResourceBundle();
    }
    
    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#startService(java.lang.String)
     */
    // --------------------------------------------------------------------------
    public void startService(final String inService) {
        // Starts the service without extras.
        startService(inService, null);
    }
    
    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.ActivityController#startService(java.lang.String, android.os.Bundle)
     */
    // --------------------------------------------------------------------------
    public void startService(final String inService, final Bundle inData) {
        // Builds an implicit intent from the action string, so Android resolves the service by
        // that action; extras are added only for a non-null bundle.
        final Intent i = new Intent(inService);
        if (inData != null)
            i.putExtras(inData);
        getActivity().startService(i);
    }
}
