package de.melterel.android.utils;

import android.graphics.Bitmap;
import android.util.Log;

import de.melterel.android.app.MelterelApplication;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.android.utils.RemoteResourceUtils;

/**
 * Loads one image through the cached resource client in the background and hands it to
 * onLoadComplete on the UI thread. A failed load, or data that is no image, is only logged, and
 * onLoadComplete is not called.
 */
public abstract class AbstractImageLoader extends Executable.AbstractBackgroundProcess {

	private final MelterelApplication application;
	private final String url;
	/** Written on the background thread, read on the UI thread. */
	private Bitmap bitmap;

	public AbstractImageLoader(MelterelApplication inApplication, String inUrl) {
		application = inApplication;
		url = inUrl;
	}

	/**
	 * Runs on the UI thread with the loaded image.
	 */
	protected abstract void onLoadComplete(Bitmap inBitmap);

	public void run() throws Exception {
		bitmap = RemoteResourceUtils.getRemoteImage(application.getClientFactory().getCachedResourceClient(), url);
		if (bitmap == null) {
			Log.w(getClass().getName(), "no image at: " + url);
		}
	}

	public void runOnUiThread() {
		if (bitmap != null) {
			onLoadComplete(bitmap);
		}
	}

	public void onError(Throwable e) {
		Log.w(getClass().getName(), "can't load image: " + url);
	}
}
