package com.talririo.unificare.utility.enums;

/**
 * Enum for different status of a user's account.
 */
public enum StatusType {
    /**
     * No string values here; name() gives the uppercase constant text.
     */
    ACTIVE, INACTIVE, LIVE, SUSPENDED, TERMINATED
}
