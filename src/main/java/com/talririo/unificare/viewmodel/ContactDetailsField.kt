/*
 * Maps integer ids to contact-detail rows; any id without a matching entry falls back to
 * EMAIL_ADDRESS.
 */
package com.talririo.unificare.viewmodel

enum class ContactDetailsField(val value: Int) {
    EMAIL_ADDRESS(1),
    MOBILE_NUMBER(2),
    SECONDARY_MOBILE_NUMBER(3),
    PREFERED_CONTACT_TIME(4),
    READ_TERMS(5),
    CONSENT_UNIFI(6);

    companion object {
        fun valueOf(value: Int): ContactDetailsField {
            return values().find { it.value == value } ?: EMAIL_ADDRESS
        }
    }
}
