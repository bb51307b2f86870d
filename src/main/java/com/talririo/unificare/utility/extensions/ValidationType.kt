/*
 * Lists the rule sets String.validate can apply; each constant picks one branch in both its blank
 * and non-blank checks.
 */
package com.talririo.unificare.utility.extensions

enum class ValidationType {
    PHONE_NO,
    EMAIL,
    NAME,
    CARD_OWNER_ID_BRN,
    CARD_OWNER_ID_MILITARY,
    CARD_OWNER_ID_NEW_IC,
    CARD_OWNER_ID_OLD_IC,
    CARD_OWNER_ID_POLICE,
    CARD_OWNER_ID_PASSPORT,
    PASSWORD,
}
