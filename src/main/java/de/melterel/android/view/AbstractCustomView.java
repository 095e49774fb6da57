/*
 * Base for compound views that inflate their own layout and then act through an
 * ActivityController. Construction inflates the subclass's layout into this LinearLayout. init
 * must then be called to attach the controller and the application, after which the onInit hook
 * runs. Navigation, sharing and activity access all go through the controller, so they need init
 * first, while coupon and location are plain holders that subclasses read.
 */
package de.melterel.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.melterel.android.app.MelterelApplication;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.core.android.utils.RemoteResourceUtils;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;
import de.melterel.framework.services.content.DocumentParseException;

public abstract class AbstractCustomView extends LinearLayout {
	private ActivityController controller;
	protected Coupon coupon;
	protected Location location;
	private MelterelApplication application;


	public AbstractCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout(context);
	}

	public AbstractCustomView(Context context) {
		super(context);
		setLayout(context);
	}


	/**
	 * Called from the constructor before subclass fields are initialized, so it must not depend on
	 * subclass instance state.
	 */
	protected abstract int getLayoutId() ;


	private void setLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this view.
		inflater.inflate(getLayoutId(), this);
	}

	/**
	 * getController and getMelterelApplication return null until this runs, and the controller's
	 * activity must belong to a MelterelApplication or the cast throws.
	 */
	public void init(ActivityController inController) {
		controller = inController;
		application = (MelterelApplication)controller.getActivity().getApplication();
		// Runs last, so overrides can already use the controller and the application.
		onInit(inController.getActivity());
	}
	
	protected void onInit(Activity inAbstractActivity) {
		// do nothing as default
	}

	public ActivityController getController() {
		return controller;
	}

	public MelterelApplication getMelterelApplication(){
		return application;
	}
	protected void redirect(Class<? extends Activity> target) {
		getController().redirect(target);
	}

	protected void redirect(Class<? extends Activity> target, int flags) {
		getController().redirect(target, flags);
	}


	public void redirect(Class<? extends Activity> target, Bundle bundle) {
		getController().redirect(target, bundle);
	}

	public void redirect(Class<? extends Activity> target, Bundle bundle,
			int flags) {
		getController().redirect(target, bundle, flags);
	}


	protected void redirectNoHistory(Class<? extends Activity> target) {
		getController().redirectNoHistory(target);
	}

	public void redirectNoHistory(Class<? extends Activity> target,
			Bundle bundle) {
		getController().redirectNoHistory(target, bundle);
	}


	public Activity getRootActivity() {
		return getController().getActivity();
	}



	/**
	 * Wraps a plain-text send intent in a chooser titled with the subject, so the user picks the
	 * app that sends it.
	 */
	protected void share(String subject, String text) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		getRootActivity().startActivity(Intent.createChooser(intent, subject));
	}


	public Location getLocation() {
		return location;
	}
	
	public void setLocation(Location inLocation) {
		location = inLocation;
	}

	public Coupon getCoupon() {
		return coupon;
	}
	
	public void setCoupon(Coupon inCoupon) {
		coupon = inCoupon;
	}
	
	
	/**
	 * Returns null when the cached resource client throws DocumentParseException; that failure is
	 * only logged together with the URL.
	 */
	protected Bitmap getImage(String url) {
		Bitmap titleBitmap = null;
		try {
			titleBitmap = RemoteResourceUtils.getRemoteImage(getMelterelApplication().getClientFactory().getCachedResourceClient(), url);
		} catch (DocumentParseException e) {
			Log.w(getClass().getName(), "can't load image: "+url);
		}
		return titleBitmap;
	}

	
}
