package de.melterel.core.monitor;

import android.content.Context;

/**
 * Tells the coupon lists when their content changed, e.g. after a bookmark or a redemption. A list
 * remembers the last timestamp it loaded at and reloads when the current one is greater. The
 * timestamp starts at 1, above the 0 a list starts with, so every list loads once.
 */
public class CouponsListMonitor {

    private static CouponsListMonitor instance;

    private int currentTimestamp = 1;

    private CouponsListMonitor() {
    }

    /**
     * @param inContext - the application context; the app has one monitor whatever the context
     */
    public static synchronized CouponsListMonitor getInstance(final Context inContext) {
        if (instance == null)
            instance = new CouponsListMonitor();
        return instance;
    }

    public synchronized int getCurrentTimestamp() {
        return currentTimestamp;
    }

    /**
     * Raises the timestamp, so every list reloads on its next resume.
     */
    public synchronized void notifyListChanged() {
        currentTimestamp++;
    }
}
