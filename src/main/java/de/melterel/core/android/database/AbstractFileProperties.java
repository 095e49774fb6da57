/*
 * Stores typed settings in the SharedPreferences instance passed to the constructor. Each put
 * opens an editor, writes one key and commits it. Each get reads one key and returns a fixed
 * fallback when the key is absent. Subclasses supply key names and build typed properties on these
 * helpers. Numeric fallbacks are -1, so an unset number and a stored -1 read back the same.
 */
package de.melterel.core.android.database;

import android.content.SharedPreferences;

public abstract class AbstractFileProperties extends AbstractMelterelSessionProperties {

	private SharedPreferences preferences;
	protected static final float DEFAULT_FLOAT_VALUE = -1f;
	protected static final int DEFAULT_INT_VALUE = -1;
	/**
	 * Declared as int, this -1 widens to -1L when getLong passes it as the default.
	 */
	protected static final int DEFAULT_LONG_VALUE = -1;

	public AbstractFileProperties(SharedPreferences inPreferences) {
		this.preferences = inPreferences;
	}

	protected void putString(String key, String value) {
		// commit() blocks until the change is written, so a read right after this call sees the
		// new value.
		getPreferences().edit().putString(key, value).commit();
	}

	protected String getString(String key) {
		// A missing key yields null, which the session logic treats as "not set".
		return getPreferences().getString(key, null);
	}

	protected boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	protected void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
	
	protected float getFloat(String key) {
		return getPreferences().getFloat(key, DEFAULT_FLOAT_VALUE);
	}

	/**
	 * The double is narrowed to float before storing, so a value like 52.520008 keeps only about
	 * seven significant digits.
	 */
	protected void putFloat(String key, double value) {
		getPreferences().edit().putFloat(key, Double.valueOf(value).floatValue()).commit();
	}

	protected void putInteger(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	protected int getInteger(String key) {
		return getPreferences().getInt(key, DEFAULT_INT_VALUE);
	}

	protected int getInteger(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	protected void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	protected long getLong(String key) {
		return getPreferences().getLong(key, DEFAULT_LONG_VALUE);
	}

	protected long getLong(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	private SharedPreferences getPreferences() {
		return preferences;
	}

}
