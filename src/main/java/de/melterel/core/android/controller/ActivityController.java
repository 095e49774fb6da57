package de.melterel.core.android.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;

// ------------------------------------------------------------------------------
/**
 * This is the activity controller.
 */
// ------------------------------------------------------------------------------
public interface ActivityController {

    /**
     * @return - the activity
     */
    public abstract Activity getActivity();

    /**
     * Finishes the activity if the session is not logged in.
     */
    public abstract void checkAuthorisation();

    /**
     * This method logs the user out and calls redirect()
     * 
     * @param inTarget - target activity
     */
    public abstract void logout(final Class<? extends Activity> inTarget);

    /**
     * Redirect to the given activity class.
     * 
     * @param inActivity - the target activity
     */
    public abstract void redirect(final Class<? extends Activity> inActivity);

    /**
     * Redirect to the given activity class.
     * 
     * @param target
     * @param flags
     */
    public abstract void redirect(final Class<? extends Activity> target, final int flags);

    /**
     * Redirect to the given activity but finish this activity too.
     * 
     * @param target
     */
    public abstract void redirectNoHistory(final Class<? extends Activity> target);
    
    /**
     * Redirect to the given activity and add the bundle information.
     * 
     * @param target
     * @param bundle 
     */
    public abstract void redirect(final Class<? extends Activity> target, final Bundle bundle);

    /**
     * Redirect to the given activity and add the bundle information.
     * 
     * @param target
     * @param bundle 
     * @param flags 
     */
    public abstract void redirect(final Class<? extends Activity> target, final Bundle bundle, final int flags);

    /**
     * Redirect to the given activity but finish this activity too.
     * 
     * @param target
     * @param bundle 
     */
    public abstract void redirectNoHistory(final Class<? extends Activity> target, final Bundle bundle);

    /**
     * shows an Android alert box.
     * 
     * @param inTitle - alert box title
     * @param inText - alert box text
     */
    public abstract void alert(final String inTitle, final String inText);

    /**
     * shows an Android alert box.
     * 
     * @param inTitle - alert box title
     * @param inText - alert box text
     * @param inClickListener - listener of the positive button
     */
    public abstract void alert(final String inTitle, final String inText, final DialogInterface.OnClickListener inClickListener);

    /**
     * shows an Android alert dialog with the error title.
     * 
     * @param inText - alert box text
     * @param inListener - listener of the positive button
     */
    public abstract void alertError(final String inText, final DialogInterface.OnClickListener inListener);

    /**
     * @param inText - alert box text
     */
    public abstract void alertError(final String inText);

    /**
     * @param inText - toast text
     */
    public abstract void toast(final String inText);

    /**
     * @param inInfo - the error to display
     */
    public abstract void displayError(final Throwable inInfo);

    /**
     * @param inInfo - the error to display
     * @param inListener - listener of the positive button
     */
    public abstract void displayError(final Throwable inInfo, final DialogInterface.OnClickListener inListener);

    /**
     * @param inText
     */
    public abstract ProgressDialog showProgressDialog(final String inText);

    /**
     * @param inTitle
     * @param inText
     * @param inPositiveListener
     * @param inNegativeListener
     */
    public abstract void showYesNoDialog(final String inTitle, final String inText,
            final DialogInterface.OnClickListener inPositiveListener,
            final DialogInterface.OnClickListener inNegativeListener);

    /**
     * @param inTitle
     * @param inText
     * @param positiveText
     * @param positiveClosure
     * @param negativeText
     * @param negativeClosure
     */
    public abstract void showChoiceDialog(final String inTitle, final String inText, final String positiveText, final DialogInterface.OnClickListener positiveClosure, final String negativeText,
                                          final DialogInterface.OnClickListener negativeClosure);

    /**
     * @param inExecutable
     */
    public abstract void yield(final Executable.BackgroundProcess inExecutable);

    /**
     * Executes the given closure in a non UI-Thread and closes the progress dialog upon
     * finishing the background thread.
     * 
     * @param inExecutable
     * @param inProgressDialog - this should be a visible progress dialog during background processing
     * @param inEndImmediately - whether the dialog is shown and dismissed
     */
    public abstract void yield(final Dialog inProgressDialog, final Executable.BackgroundProcess inExecutable,
            final Boolean inEndImmediately);
    
    /**
     * @param inImageView
     * @param inUrl
     */
    public abstract void loadImage(final ImageView inImageView, final String inUrl);
    
    /**
     * This returns the bundle of the application that owns the activity. It supplies button texts,
     * error titles and debug settings for the dialogs declared here.
     */
    public abstract ResourceBundle getResourceBundle();
    
    /**
     * @param inService
     */
    public abstract void startService(final String inService);
    
    /**
     * @param inService
     * @param inBundle
     */
    public abstract void startService(final String inService, final Bundle inBundle);
}
