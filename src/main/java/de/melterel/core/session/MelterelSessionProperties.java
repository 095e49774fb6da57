package de.melterel.core.session;

import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

/**
 * 
 * Interface declares all used fields 
 * 
 */
public interface MelterelSessionProperties extends DebugProperties {

    /**
     * Interface fields are implicitly public, static and final, so these defaults are shared by
     * every implementation. Implementations must also provide the debug members inherited from
     * DebugProperties.
     */
    int DEFAULT_RADIUS = 200000;
    int DEFAULT_LAUNCH_COUNT = 0;

    /**
     * @return the category radius
     */
    public int getCategoryRadius();

    /**
     * Retrieves last stored parter token.
     * 
     * @return Returns the lastly persisted partner token
     */
    public String getPartnerToken();

    /**
     * Retrieve geolocation
     */
    public Coordinate getCoordinate();

    /**
     * Retrieves the latest stored MelterelSession
     * 
     * @return MelterelSession
     */
    public MelterelSession getMelterelSession();

    public boolean isLoggedIn();

    public String getRememberKey();

    public int getRadius();

    /**
     * Interface methods are implicitly public, so setters declared without the modifier are just
     * as accessible as the others.
     */
    void setRadius(int pRadius);

    public String getEmail();

    public void setRememberKey(final String pRememberKey);

    void setEmail(String pEmail);

    /**
     * Latitude and longitude are set by separate calls, so the position is only consistent after
     * both have been written.
     */
    public double getLongitude();

    void setLongitude(double pLongitude);

    public double getLatitude();

    void setLatitude(double pLatitude);

    public boolean hasNoLocation();

    /**
     * @return the push intensity
     */
    public int getPushIntensity();

    /**
     * @return the push notifications token
     */
    public String getPushNotificationsToken();
    
    public void setPushNotificationsToken(final String pToken);

    void setPushIntensity(final int pPushIntensity);

    public String getFacebookToken();

	public long getFacebookTokenExpires();

	public String getFacebookUserId();

    /**
     * @return the checked
     */
    public boolean getHideWalkthroughDeal();

    /**
     * @param pChecked
     *            the checked to set
     */
    public void setHideWalkthroughDeal(boolean pChecked);

    /**
     * @return the checked
     */
    public boolean getHideWalkthroughList();

    /**
     * @param pChecked
     *            the checked to set
     */
    public void setHideWalkthroughList(boolean pChecked);

    /**
     * @return the checked
     */
    public boolean getHideWalkthroughCoupon();

    /**
     * @param pChecked
     *            the checked to set
     */
    public void setHideWalkthroughCoupon(boolean pChecked);

    /**
     * @param pDontShowRateDialog the dontShowRateDialog to set
     */
    public void setDontShowRateDialog(final boolean pDontShowRateDialog);

    /**
     * @return the dontShowRateDialog
     */
    public boolean getDontShowRateDialog();

    /**
     * @param pLaunchCount the launchCount to set
     */
    public void setLaunchCount(final int pLaunchCount);

    /**
     * @return the launchCount
     */
    public int getLaunchCount();

    public void setFacebookToken(final String pFacebookToken);

    public void setFacebookTokenExpires(final long pExpires);
    
    public int getAccuracy();

    public void setAccuracy(int pLocationAccuracy);

    public boolean isFirstUse();

    public void setFirstUse(boolean pUsed);
    
    /**
     * determines whether user is logged ind with facebook or not
     * 
     * @return logged in with facebook
     */
    public boolean isLoggedWithFacebook();

    
    public void setFacebookUserId(final String pFacebookUserId);

    public void setPartnerToken(final String pPartnerToken);

    public void setCategoryRadius(final int pRadius);

    public String getInstallReferrer();
    
    public void setInstallReferrer(String pInstallReferrer);
    
    public boolean shouldSkipLikePermission();
    
    public void setShouldSkipLikePermission(boolean pShouldSkipNotRemember);

	public boolean getFbProfileUpdated();

	public void setFbProfileUpdated(boolean pUpdated);
}
