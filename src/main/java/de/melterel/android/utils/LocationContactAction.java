package de.melterel.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.beans.Location;

import intouch.sby.wnj.R;

/**
 * The ways to reach a location: the route to it, a call and its website. Each opens another app.
 */
public class LocationContactAction {

	private final Context context;
	private final MelterelSessionProperties session;
	private final Location location;

	public LocationContactAction(Context inContext, MelterelSessionProperties inSession, Location inLocation) {
		context = inContext;
		session = inSession;
		location = inLocation;
	}

	/**
	 * Shows the route from the session's position to the location, e.g.
	 * google_maps_url?saddr=52.52,13.405&daddr=52.51,13.39.
	 */
	public void openRoute() {
		String url = context.getString(R.string.google_maps_url)
				+ "?saddr=" + session.getLatitude() + "," + session.getLongitude()
				+ "&daddr=" + location.getLatitude() + "," + location.getLongitude();
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the dialer with the location's phone number; without one nothing opens.
	 */
	public void call() {
		if (isEmpty(location.getPhoneNumber())) {
			Log.w(getClass().getName(), "no phone number");
			return;
		}
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + location.getPhoneNumber())));
	}

	/**
	 * Opens the location's website; without one nothing opens.
	 */
	public void openWebsite() {
		if (isEmpty(location.getWebsite())) {
			Log.w(getClass().getName(), "no website");
			return;
		}
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(location.getWebsite())));
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	private void start(Intent intent) {
		context.startActivity(intent);
	}
}
