package com.talririo.unificare.utility.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.utility.Global;

import java.util.Map;

/**
 * Helper class to save and get from shared preferences file for the entire application.
 */
public class SharedPrefs {
    /**
     * Name of the preferences file; changing it leaves every saved preference behind in the old
     * file.
     */
    public static final String UNIFI_PREFS = "unifi_prefs";

    /**
     * Through this function, application would be able to access the preference name, thus the shared
     * preferences.
     *
     * @return Shared preferences that will be accessed.
     */
    private static SharedPreferences getPrefs() {
        return BaseApplication.getInstance().getSharedPreferences(UNIFI_PREFS,
                Context.MODE_PRIVATE);
    }

    /* Start of String value. */

    /**
     * Function to get string value from shared preferences storage.
     *
     * @param keyArg Key for the string value to be retrieved.
     * @return The stored value.
     */
    public static String getStringValue(final SharedPrefsKeys keyArg) {
        // A missing key returns "N/A", never null, so callers must test against that string.
        return getPrefs().getString(keyArg.getValue(), "N/A");
    }

    /**
     * Function to save string value.
     *
     * @param keyArg   Key to identify the value.
     * @param valueArg String value to be saved.
     */
    public static void saveString(final SharedPrefsKeys keyArg, final String valueArg) {
        // apply() updates memory at once and writes to disk in the background.
        getPrefs().edit().putString(keyArg.getValue(), valueArg).apply();
    }

    /* End of String value. */

    /* Start of Boolean value. */

    /**
     * Function to get boolean value from shared preferences storage.
     *
     * @param keyArg Key for the boolean value to be retrieved.
     * @return The stored value.
     */
    public static boolean getBooleanValue(final SharedPrefsKeys keyArg) {
        return getPrefs().getBoolean(keyArg.getValue(), false);
    }

    /**
     * Function to save boolean value from shared preferences storage.
     *
     * @param keyArg   Key to identify this boolean value.
     * @param valueArg Boolean to be saved.
     */
    public static void saveBoolean(final SharedPrefsKeys keyArg, final Boolean valueArg) {
        // The Boolean is unboxed; passing null throws NullPointerException.
        getPrefs().edit().putBoolean(keyArg.getValue(), valueArg).apply();
    }

    /* End of Boolean value. */

    /* Start of Long value. */

    /**
     * Function to get long value from shared preferences storage.
     *
     * @param keyArg Key for the long value to be retrieved.
     * @return The stored value or 3600 if the value cannot be found.
     */
    public static Long getLongValue(final SharedPrefsKeys keyArg) {
        // A missing key returns 3600, not null, even though the return type is boxed.
        return getPrefs().getLong(keyArg.getValue(), 3600);
    }

    /**
     * Function to save long value in shared preferences storage.
     *
     * @param keyArg   Key to identify this long value.
     * @param valueArg Long to be saved.
     */
    public static void saveLong(final SharedPrefsKeys keyArg, final Long valueArg) {
        // The Long is unboxed; passing null throws NullPointerException.
        getPrefs().edit().putLong(keyArg.getValue(), valueArg).apply();
    }

    /* End of Long value. */
    /* Start of Integer value. */

    /**
     * Function to get integer value from shared preferences storage.
     *
     * @param keyArg Key for the integer value to be retrieved.
     * @return The stored value or 0 if the value cannot be found.
     */
    public static int getIntValue(final SharedPrefsKeys keyArg) {
        // A missing key and a stored 0 both return 0.
        return getPrefs().getInt(keyArg.getValue(), 0);
    }

    /**
     * Function to save integer value.
     *
     * @param keyArg   Key to identify the value
     * @param valueArg Integer to be stored.
     */
    public static void saveInt(final SharedPrefsKeys keyArg, final int valueArg) {
        getPrefs().edit().putInt(keyArg.getValue(), valueArg).apply();
    }

    /* End of Integer value. */
    /**
     * Function to clear all keys-values pair in the shared preferences namely UNIFI_PREFS, except for
     * the {@link SharedPrefsKeys#kIS_FIRST_TIME_RUN} key.
     */
    public static void clearSharedPrefs() {
        final SharedPreferences prefs = getPrefs();

        final Map<String, ?> keys = prefs.getAll();

        // The map from getAll() must not be modified, so removals go through an editor instead.
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            // Keep the first-time-run key.
            if (!entry.getKey().equalsIgnoreCase(SharedPrefsKeys.kIS_FIRST_TIME_RUN.getValue())) {
                final String key = entry.getKey();

                prefs.edit().remove(key).apply();
            }
        }
    }

    /**
     * Function to print all key values pair stored in the shared preferences namely UNIFI_PREFS.
     */
    public static void logAllSharedPrefs() {
        // Logs every entry and returns nothing.
        final SharedPreferences prefs = getPrefs();

        final Map<String, ?> keys = prefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Global.dLog("SharedPrefs", entry.getKey() + ": " + entry.getValue());
        }
    }

}
