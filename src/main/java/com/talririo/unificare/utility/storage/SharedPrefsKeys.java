/*
 * Lists the SharedPrefs keys, each holding the string used as the stored preference name.
 */
package com.talririo.unificare.utility.storage;

/**
 * Enum for different kind of keys in shared preferences.
 */
public enum SharedPrefsKeys {
    /**
     * SharedPrefs.clearSharedPrefs keeps the entry whose key matches kIS_FIRST_TIME_RUN, compared
     * ignoring case.
     */
    kSELECTED_LANGUAGE("selected_language"), kIS_USER_LOGGED_IN("is_user_logged_in"), kIS_FIRST_TIME_RUN(
            "is_first_time_run"), kSHOULD_DISABLE_DRAWER_BUTTONS(
            "should_disable_drawer_buttons"), kSHOULD_START_FROM_WALKTHROUGH(
            "should_start_from_walkthrough"), kSHOULD_DISPLAY_PAYMENT_STATUS_DIALOG(
            "should_display_payment_status_dialog");

    /**
     * Renaming this string leaves values saved under the old name unread.
     */
    private String value;

    SharedPrefsKeys(final String valueArg) {
        this.value = valueArg;
    }

    public final String getValue() {
        return this.value;
    }
}
