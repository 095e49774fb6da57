/*
 * Supplies a SharedPreferences file by name and access mode.
 */
package de.melterel.core.android.database;

import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
    SharedPreferences getSharedPreferences(String name, int mode);
}
