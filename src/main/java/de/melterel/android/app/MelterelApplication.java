/*
 * Supplies the three app-specific pieces the template application asks for: the persisted session
 * properties, the resource bundle of texts and settings, and the API key. Each factory method
 * builds a new object on every call, so any caching is left to the template.
 */
package de.melterel.android.app;

import de.melterel.core.android.controller.AbstractApplicationTemplate;
import de.melterel.core.android.controller.ResourceBundle;
import de.melterel.core.android.database.FileBasedMelterelSessionProperties;
import de.melterel.core.session.MelterelSessionProperties;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
/**
 * The app's Application: the session lives in the preferences file "session", and texts and
 * settings come from the app's resources.
 */
//------------------------------------------------------------------------------
public class MelterelApplication
        extends AbstractApplicationTemplate {

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.AbstractApplicationTemplate#createSession()
     */
    // --------------------------------------------------------------------------
    @Override
    public MelterelSessionProperties createSession() {
        // MODE_PRIVATE keeps the file readable only by this app. Every call opens the same named
        // preferences, so separately created session objects see the same stored values.
        return new FileBasedMelterelSessionProperties(getSharedPreferences(PREFERENCE_FILE_NAME, MODE_PRIVATE));
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.AbstractApplicationTemplate#createResourceBundle()
     */
    // --------------------------------------------------------------------------
    @Override
    public ResourceBundle createResourceBundle() {
        // Passing the application as context ties the bundle to application-wide resources rather
        // than to one activity.
        return new ResourceBundleImpl(this);
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.AbstractApplicationTemplate#getApiKey()
     */
    // --------------------------------------------------------------------------
    @Override
    protected String getApiKey() {
        // The key is kept as a string resource, so it varies with the build's resources rather
        // than with code.
        return getString(R.string.apiKey);
    }
}
