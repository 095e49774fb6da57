/*
 * Holds the three debug settings, set once in the constructor and only read afterwards through the
 * DebugProperties getters. ResourceBundleImpl.getDebugProperties builds a new one from the
 * resources on each call.
 */
package de.melterel.android.app;

import de.melterel.core.session.DebugProperties;

//------------------------------------------------------------------------------
/**
 * Fixed debug settings, as the resource bundle reads them from the app's resources.
 */
//------------------------------------------------------------------------------
public class DebugPropertiesImpl
        implements DebugProperties {

    private final boolean debug;

    private final String debugHost;

    /**
     * Stored as given, with no range check, so 0 or a negative port passes through unchanged.
     */
    private final int debugPort;

    // --------------------------------------------------------------------------
    public DebugPropertiesImpl(final boolean inDebug, final String inDebugHost, final int inDebugPort) {
        debug = inDebug;
        debugHost = inDebugHost;
        debugPort = inDebugPort;
    }

    // --------------------------------------------------------------------------
    public String getDebugHost() {
        return debugHost;
    }

    // --------------------------------------------------------------------------
    public int getDebugPort() {
        return debugPort;
    }

    // --------------------------------------------------------------------------
    /**
     * Null and empty both mean no debug host, as in the session.
     */
    // --------------------------------------------------------------------------
    public boolean hasDebugHost() {
        // The null test must come first: && short-circuits, so equals is never called on a null
        // host. For example "" gives false and "localhost" gives true.
        return debugHost != null && !debugHost.equals("");
    }

    // --------------------------------------------------------------------------
    public boolean isDebug() {
        return debug;
    }
}
