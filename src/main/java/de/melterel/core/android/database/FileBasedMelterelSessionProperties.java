/*
 * Maps each session setting onto one SharedPreferences key, reading and writing through the typed
 * helpers of AbstractFileProperties. Unset numbers come back as -1. Some getters replace that -1
 * with a default constant, while others return it as is. The walkthrough and Facebook-profile
 * flags are write-once: their setters only ever store true. isFirstUse both reads and updates its
 * key, so its result depends on earlier calls.
 */
package de.melterel.core.android.database;

import android.content.SharedPreferences;

import de.melterel.core.session.MelterelSessionProperties;

public class FileBasedMelterelSessionProperties extends AbstractFileProperties
		implements MelterelSessionProperties {

	/**
	 * These strings are the persisted key names; renaming one leaves values stored under the old
	 * name unreadable.
	 */
	private static final String ACCURACY = "accuracy";

	private static final String DEBUG = "debug";

	private static final String DEBUG_HOST = "debug_host";

	private static final String DEBUG_PORT = "debug_port";

	private static final String REMEMBER_KEY = "remember_key";

	private static final String LATITUDE = "latitude";

	private static final String LONGITUDE = "longitude";

	private static final String EMAIL = "email";

	private static final String PARTNER_TOKEN = "partner_token";

	private static final String RADIUS = "radius";

	private static final String FIRST_USE = "first_use";
	
	private static final String SHOW_WALKTHROUGH_LIST = "show_walkthrough_list";

	private static final String SHOW_WALKTHROUGH_COUPON = "show_walkthrough_coupon";
	
	private static final String SHOW_WALKTHROUGH_DEAL = "show_walkthrough_deal";

	private static final String CATEGORY_RADIUS = "categoryRadius";

	private static final String PUSH_NOTIFICATIONS_TOKEN = "push_notifications_token";

	private static final String FACEBOOK_USER_ID = "facebook_user_id";

	private static final String SKIP_LIKE_PERMISSION = "skip_like_permission";
	
	private static final String INSTALL_REFERRER = "install_referrer";
	
	private static final String PUSH_INTENSITY = "push_intensity";
	
	private static final String FACEBOOK_TOKEN_EXPIRES = "facebook_token_expires";

	private static final String FACEBOOK_TOKEN = "facebook_token";

	private static final String LAUNCH_COUNT = "launch_count";

	private static final String DONT_SHOW_RATE_DIALOG = "dont_show_rate_dialog";

	private static final String FB_PROFILE_UPDATED = "fb_profile_updated";

	public FileBasedMelterelSessionProperties(SharedPreferences inPreferencesProvider) {
		super(inPreferencesProvider);
	}

	public String getRememberKey() {
		return getString(REMEMBER_KEY);
	}

	public void setRememberKey(String rememberKey) {
		putString(REMEMBER_KEY, rememberKey);
	}

	public double getLatitude() {
		// Stored as float and widened back to double; an unset latitude returns -1.0.
		return getFloat(LATITUDE);
	}

	public void setLatitude(double latitude) {
		putFloat(LATITUDE, latitude);
	}

	public double getLongitude() {
		return getFloat(LONGITUDE);
	}

	public void setLongitude(double longitude) {
		putFloat(LONGITUDE, longitude);
	}

	public int getAccuracy() {
		return getInteger(ACCURACY);
	}

	public void setAccuracy(int accuracy) {
		putInteger(ACCURACY, accuracy);
	}

	public int getRadius() {
		int radius = getInteger(RADIUS);
		// A missing key and a stored -1 both read as DEFAULT_RADIUS.
		return radius == DEFAULT_INT_VALUE ? DEFAULT_RADIUS : radius;
	}

	public void setRadius(int radius) {
		putInteger(RADIUS, radius);
	}

	public String getPartnerToken() {
		return getString(PARTNER_TOKEN);
	}

	public void setPartnerToken(String token) {
		putString(PARTNER_TOKEN, token);
	}

	public String getEmail() {
		return getString(EMAIL);
	}

	public void setEmail(String inEmail) {
		putString(EMAIL, inEmail);
	}

	public boolean isDebug() {
		return getBoolean(DEBUG);
	}

	public String getDebugHost() {
		return getString(DEBUG_HOST);
	}

	public int getDebugPort() {
		// Port 80 is returned when no debug port has been stored.
		return getInteger(DEBUG_PORT, 80);
	}

	/**
	 * -1f widens exactly to -1.0, so this comparison with the widened float reads is exact.
	 */
	public boolean hasNoLocation() {
		// Only the unset -1 default counts as missing; other negative coordinates are valid.
		return DEFAULT_FLOAT_VALUE == getLatitude() || DEFAULT_FLOAT_VALUE == getLongitude();
	}

	/**
	 * The first call with the key absent reads -1, stores 0 and returns true; every later call
	 * reads 0 and returns false.
	 */
	public boolean isFirstUse() {
		boolean result = false;
		if (getInteger(FIRST_USE) < 0) {
			putInteger(FIRST_USE, 0);
			result = true;
		}
		return result;
	}

	/**
	 * Passing false writes -1 back, so the next isFirstUse call returns true again.
	 */
	public void setFirstUse(boolean used) {
		if (used) {
			putInteger(FIRST_USE, 0);
		} else {
			putInteger(FIRST_USE, DEFAULT_INT_VALUE);
		}
	}

	/**
	 * Only true is ever written; passing false leaves whatever value is already stored, so this
	 * setter cannot clear the flag.
	 */
	public void setHideWalkthroughList(boolean hide) {
		if (hide) {
			putBoolean(SHOW_WALKTHROUGH_LIST, hide);
		}
	}

	public boolean getHideWalkthroughList() {
		return getBoolean(SHOW_WALKTHROUGH_LIST);
	}

	public void setHideWalkthroughCoupon(boolean hide) {
		if (hide) {
			putBoolean(SHOW_WALKTHROUGH_COUPON, hide);
		}
	}

	@Override
	public boolean getHideWalkthroughCoupon() {
		return getBoolean(SHOW_WALKTHROUGH_COUPON);
	}

	@Override
	public void setHideWalkthroughDeal(boolean hide) {
		if (hide) {
			putBoolean(SHOW_WALKTHROUGH_DEAL, hide);
		}
	}

	@Override
	public boolean getFbProfileUpdated() {
		return getBoolean(FB_PROFILE_UPDATED);
	}

	/**
	 * Like the walkthrough flags, false is ignored, so once stored as true this setter never
	 * resets it.
	 */
	@Override
	public void setFbProfileUpdated(boolean updated) {
		if (updated) {
			putBoolean(FB_PROFILE_UPDATED, updated);
		}
	}

	@Override
	public boolean getHideWalkthroughDeal() {
		return getBoolean(SHOW_WALKTHROUGH_DEAL);
	}

	@Override
	public void setCategoryRadius(int inCategoryRadius) {
		putInteger(CATEGORY_RADIUS, inCategoryRadius);
	}

	@Override
	public int getCategoryRadius() {
		int categoryRadius = getInteger(CATEGORY_RADIUS);
		// A missing key or a stored -1 maps to DEFAULT_RADIUS.
		return categoryRadius == DEFAULT_INT_VALUE ? DEFAULT_RADIUS : categoryRadius;
	}

	@Override
	public String getFacebookToken() {
		return getString(FACEBOOK_TOKEN);
	}

	@Override
	public long getFacebookTokenExpires() {
		// Returns -1 when no expiry has been stored.
		return getLong(FACEBOOK_TOKEN_EXPIRES);
	}

	@Override
	public void setFacebookToken(String inFacebookToken) {
		putString(FACEBOOK_TOKEN, inFacebookToken);
	}

	@Override
	public void setFacebookTokenExpires(long inExpires) {
		putLong(FACEBOOK_TOKEN_EXPIRES, inExpires);
	}

	@Override
	public boolean isLoggedWithFacebook() {
		// Only the token's presence is checked; the stored expiry is not consulted.
		return getFacebookToken() != null;
	}

	@Override
	public String getFacebookUserId() {
		return getString(FACEBOOK_USER_ID);
	}

	@Override
	public void setFacebookUserId(String inFacebookUserId) {
		putString(FACEBOOK_USER_ID, inFacebookUserId);
	}

	@Override
	public boolean getDontShowRateDialog() {
		return getBoolean(DONT_SHOW_RATE_DIALOG);
	}

	@Override
	public void setDontShowRateDialog(boolean inDontShowRateDialog) {
		putBoolean(DONT_SHOW_RATE_DIALOG, inDontShowRateDialog);
	}

	@Override
	public int getLaunchCount() {
		int launchCount = getInteger(LAUNCH_COUNT);
		// An absent key reads as -1 and is reported as DEFAULT_LAUNCH_COUNT.
		return launchCount == DEFAULT_INT_VALUE ? DEFAULT_LAUNCH_COUNT : launchCount;
	}

	@Override
	public void setLaunchCount(int inLaunchCount) {
		putInteger(LAUNCH_COUNT, inLaunchCount);
	}

	@Override
	public void setPushNotificationsToken(String inToken) {
		this.putString(PUSH_NOTIFICATIONS_TOKEN, inToken);
	}

	@Override
	public String getPushNotificationsToken() {
		return this.getString(PUSH_NOTIFICATIONS_TOKEN);
	}

	@Override
	public void setInstallReferrer(String referrer) {
		this.putString(INSTALL_REFERRER, referrer);
	}

	@Override
	public String getInstallReferrer() {
		return this.getString(INSTALL_REFERRER);
	}

	@Override
	public boolean shouldSkipLikePermission() {
		return this.getBoolean(SKIP_LIKE_PERMISSION);
	}

	@Override
	public void setShouldSkipLikePermission(boolean shouldSkip) {
		this.putBoolean(SKIP_LIKE_PERMISSION, shouldSkip);

	}

	@Override
	public void setPushIntensity(int inPushIntensity) {
		this.putInteger(PUSH_INTENSITY, inPushIntensity);
	}
	
	@Override
	public int getPushIntensity() {
		// Unlike radius or launch count, no default is substituted, so an unset intensity returns
		// -1.
		return this.getInteger(PUSH_INTENSITY);
	}

}
