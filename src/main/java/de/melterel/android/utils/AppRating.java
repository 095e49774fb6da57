package de.melterel.android.utils;

import de.melterel.android.app.MelterelApplication;
import de.melterel.core.session.MelterelSessionProperties;

/**
 * Keeps the launch count for rating the app in the session.
 */
public class AppRating {

	private AppRating() {
	}

	/**
	 * Adds one launch to the session's launch count.
	 */
	public static void countLaunch(MelterelApplication inApplication) {
		MelterelSessionProperties session = inApplication.getSession();
		session.setLaunchCount(session.getLaunchCount() + 1);
	}
}
