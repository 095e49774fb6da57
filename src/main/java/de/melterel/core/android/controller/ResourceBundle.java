package de.melterel.core.android.controller;

import android.graphics.drawable.Drawable;

import de.melterel.core.session.DebugProperties;

// ------------------------------------------------------------------------------
public interface ResourceBundle {

  /**
   * showYesNoDialog uses this text and getNoButtonText for its two buttons.
   */
  public abstract String getYesButtonText();
  
  public abstract String getNoButtonText();
  
  /**
   * This is the title of every alert shown through alertError and displayError.
   */
  public abstract String getAlertErrorTitle();
  
  /**
   * displayError shows this for UnauthorizedException.
   */
  public abstract String getAuthorizationErrorText();
  
  /**
   * This is the positive button text of every alert.
   */
  public abstract String getOkButtonText();
  
  /**
   * @return - the default system error text
   */
  public abstract String getSystemErrorText();
  
  /**
   * @return - the maximum size of the file cache
   */
  public abstract long getFileCacheSize();
  
  /**
   * @return - the properties for debug mode
   */
  public abstract DebugProperties getDebugProperties();
  
  public abstract Drawable getFacebookIcon();
}
