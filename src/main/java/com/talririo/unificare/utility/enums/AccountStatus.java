/*
 * Each constant's string is only debug-logged when the enum loads, never stored.
 */
package com.talririo.unificare.utility.enums;

import com.talririo.unificare.utility.Global;

/**
 * Status for account.
 */
public enum AccountStatus {
    ACTIVE("active"), LIVE("live");

    AccountStatus(final String value) {
        Global.dLog(getClass().getSimpleName(), value);
    }
}
