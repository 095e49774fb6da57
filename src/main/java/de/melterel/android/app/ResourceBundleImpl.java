/*
 * Maps each ResourceBundle query onto one Android resource id, reading through the stored context
 * every time instead of caching. Values therefore follow the current configuration, such as
 * locale. Texts come from string resources, the cache size and debug port from integer resources,
 * the debug flag from a boolean and the icon from a drawable.
 */
package de.melterel.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import de.melterel.core.android.controller.ResourceBundle;
import de.melterel.core.session.DebugProperties;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
/**
 * The app's resource bundle: every value is read from the app's resources when it is asked for.
 */
//------------------------------------------------------------------------------
public class ResourceBundleImpl
        implements ResourceBundle {

    /**
     * MelterelApplication passes itself here, so holding this reference keeps no activity alive.
     */
    private final Context context;

    // --------------------------------------------------------------------------
    /**
     * @param inContext - the context whose resources are read
     */
    // --------------------------------------------------------------------------
    public ResourceBundleImpl(final Context inContext) {
        context = inContext;
    }

    // --------------------------------------------------------------------------
    private Resources getResources() {
        // Fetched on each call rather than stored, so every read goes to the context's current
        // resources.
        return context.getResources();
    }

    // --------------------------------------------------------------------------
    public String getYesButtonText() {
        return getResources().getString(R.string.dialog_yes_text);
    }

    // --------------------------------------------------------------------------
    public String getNoButtonText() {
        return getResources().getString(R.string.dialog_no_text);
    }

    // --------------------------------------------------------------------------
    public String getAlertErrorTitle() {
        return getResources().getString(R.string.alert_error_title_text);
    }

    // --------------------------------------------------------------------------
    public String getAuthorizationErrorText() {
        return getResources().getString(R.string.authorization_error_text);
    }

    // --------------------------------------------------------------------------
    public String getOkButtonText() {
        return getResources().getString(R.string.alert_ok_text);
    }

    // --------------------------------------------------------------------------
    public String getSystemErrorText() {
        return getResources().getString(R.string.system_error_text);
    }

    // --------------------------------------------------------------------------
    /**
     * @return - the file cache size in KB, as FileCachedResourceClientImpl expects it
     */
    // --------------------------------------------------------------------------
    public long getFileCacheSize() {
        // getInteger returns an int, which is widened to long. For example, a resource value of
        // 2048 gives 2048L, meaning 2048 KB.
        return getResources().getInteger(R.integer.file_cache_size_kb);
    }

    // --------------------------------------------------------------------------
    public DebugProperties getDebugProperties() {
        // Builds a new object from three resources on each call. An empty debug_host string makes
        // hasDebugHost return false.
        return new DebugPropertiesImpl(getResources().getBoolean(R.bool.debug),
                getResources().getString(R.string.debug_host), getResources().getInteger(R.integer.debug_port));
    }

    // --------------------------------------------------------------------------
    public Drawable getFacebookIcon() {
        // Resolved without a theme, so theme attributes in the drawable are not applied.
        return getResources().getDrawable(R.drawable.facebook_icon);
    }
}
