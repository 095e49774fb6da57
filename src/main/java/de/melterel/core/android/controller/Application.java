package de.melterel.core.android.controller;

import de.melterel.core.client.factory.ClientFactory;
import de.melterel.core.manager.factory.ManagerFactory;
import de.melterel.core.monitor.CouponsListMonitor;
import de.melterel.core.session.MelterelSessionProperties;

// ------------------------------------------------------------------------------
public interface Application {

  /**
   * @return - the current MelterelSessionProperties object
   */
  public abstract MelterelSessionProperties getSession();
  
  /**
   * @return - the current resource bundle
   */
  public abstract ResourceBundle getResourceBundle();
  
  /**
   * @return - the client factory.
   */
  public abstract ClientFactory getClientFactory();
  
  /**
   * @return - the manager factory
   */
  public abstract ManagerFactory getManagerFactory();
  
  /**
   * @return - the CouponsListMonitor
   */
  public abstract CouponsListMonitor getCouponsListMonitor();
}
