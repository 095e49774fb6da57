package de.melterel.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import de.melterel.core.session.MelterelSessionProperties;

import intouch.sby.wnj.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Splash screen activity. This activity displays the splashscreen view (logos,
 * etc.), figures out the partner key and/or user login key, and redirects to
 * the next activity.
 * 
 * 
 */
public class SplashScreen extends AbstractActivity {

	/**
	 * The fallback location is used 7000 ms after start unless a fix arrives first.
	 */
	private static final int TIMER_DELAY = 7000; // ms delay to wait for location
	private static final int TIMER_PERIOD = 100;	// ms check location updates
	
	private LocationListener locationListener;
	private LocationManager locationManager;

	private Timer updateProgressTimer;
	private boolean loginStarted;
	
	public SplashScreen() {
		super();
		locationListener = new SplashScreenLocationListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		onAppStarted();		
		System.out.println("Di atas");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		System.out.println("Di atas 1");
	}

	protected synchronized void processLogin() {
		// A fix and the fallback timer may both get here; only the first one logs in.
		if (loginStarted) {
			return;
		}
		loginStarted = true;
		System.out.println("di process login");
		getLastLocation(locationManager);
		// Stopping both the timer and the updates ends the other path; one already under way stops
		// at the flag above.
		stopTimer();
		System.out.println("BrandonRouth");
		updateAuthentication();
		onUserLoggedIn();
	}

	/**
	 * Updates authentication token.
	 */
	protected void updateAuthentication() {
		System.out.println("1");
		MelterelSessionProperties session = getMelterelApplication().getSession();
		System.out.println("2");
		// The token is only set on first use of the application.
		if (session.isFirstUse()) {
			// Create a token based on the phone's device ID, or a random one
			// if no ID is available.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String token = tm.getDeviceId();
			// A missing or empty device ID is replaced by a random UUID.
			if (token == null || token.equals("")) {
				token = UUID.randomUUID().toString();
			}
			session.setPartnerToken(token);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The splash screen is not shown again when returning to it.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, as pause and stop cancel the updates and the timer.
		// request location updates from the best enabled provider
		try {
			System.out.println("Di atas 2");
			// With enabledOnly true this may return null. requestLocationUpdates then throws, and
			// the catch block shows the location-disabled alert.
			String bestProvider = locationManager.getBestProvider(new Criteria(),
					true);
			System.out.println("Di atas 3");
			// Asks for updates at most every 100 ms, with no minimum distance.
			locationManager.requestLocationUpdates(bestProvider, 100, 0,
					locationListener);
			System.out.println("Di atas 4");
			// wait for 7 seconds for a location fix
			updateProgressTimer = new Timer();
			// The task runs on the timer thread. stopTimer cancels the timer, so it normally runs
			// once despite the 100 ms period.
			updateProgressTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// A fix that logged in while this task waited keeps its position.
					synchronized (SplashScreen.this) {
						if (!loginStarted) {
							setFallbackLocation();
							System.out.println("Monyet");
							processLogin();
						}
					}
					runOnUiThread(new Runnable() {

						public void run() {
							stopTimer();
						}
					});
				}
			}, TIMER_DELAY, TIMER_PERIOD);
		} catch (Exception e) {
			// no location provider
			locationListener.onProviderDisabled("");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen before a fix cancels the pending fallback.
		stopTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}

	/*
	 * Location methods
	 */

	/**
	 * Stop timer & location updates.
	 */
	private void stopTimer() {
		if (updateProgressTimer != null) {
			updateProgressTimer.cancel();
		}
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}	
	}

	/**
	 * The location could not be determined using the locationListener. Use the
	 * fallback location instead.
	 */
	private void setFallbackLocation() {
		// The resource strings must parse as numbers, or valueOf throws NumberFormatException.
		setLocation(
				Double.valueOf(getResources().getString(
						R.string.fallback_latitude)),
				Double.valueOf(getResources().getString(
						R.string.fallback_longitude)), Integer
						.valueOf(getResources().getString(
								R.string.fallback_accuracy)));

	}

	/*
	 * Location listener
	 */
	/**
	 * Location listener.
	 * 
	 */
	class SplashScreenLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
			processLogin();
		}

		@Override
		public void onProviderDisabled(String provider) {
			getActivityController()
					.alert(getResources().getString(
							R.string.location_disabled_title_text),
							getResources().getString(
									R.string.location_disabled_message_text),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							});
		}

		
		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
