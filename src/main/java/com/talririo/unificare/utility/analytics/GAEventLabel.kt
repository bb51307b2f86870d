/*
 * Wraps a single analytics event label string, fixed at construction. The companion constants are
 * the permitted labels, and the nested StringDef annotation on the constructor parameter lets lint
 * flag any other literal or unlisted constant at the call site. Because retention is SOURCE,
 * nothing checks the value at runtime, so any String reaching the constructor is stored as is. The
 * constants are grouped into transaction statuses, user filters and button clicks, and all 26
 * appear in the annotation list.
 */
package com.talririo.unificare.utility.analytics

import android.support.annotation.StringDef

class GAEventLabel(@EventLabelInterface eventLabel: String) {

    companion object {
        // USER TRANSACTION
        const val kCHANGE_PLAN_STATUS = "CHANGE MY PLAN status"
        const val kDEACTIVATE_STATUS = "DEACTIVATE status"
        const val kMODIFY_STATUS = "MODIFY status"
        const val kSIGNUP_STATUS = "SIGN UP status"
        const val kTURBO_CLAIM_STATUS = "Turbo claim status"
        const val kZERO_CLAIM_STATUS = "Zero claim status"
        const val kVIEW_BILL_STATUS = "View bill status"
        const val kPAYMENT_STATUS = "Payment status"
        const val kUPDATE_BILLING_EMAIL_ADDRESS_STATUS = "Update billing email address status"
        const val kLOGIN_STATUS = "Login status"
        const val kFORGOT_PASSWORD_STATUS = "Forgot password status"
        const val kREGISTRATION_STATUS = "Registration status"
        const val kLIVE_CHAT_PAGE_LOAD_STATUS = "Live chat page load status"

        // USER FILTERS
        const val kBILL_COUNT_PER_USER = "Bill count per user"

        // BUTTON CLICKS
        const val kCHANGE_MY_PLAN_CLICK = "CHANGE MY PLAN click"
        /**
         * The stored text is only "OKAY click", with no CPE prefix, so this label cannot be told
         * apart by a CPE marker in the reported string.
         */
        const val kCPE_OKAY_CLICK = "OKAY click"
        const val kCPE_SUBMIT_CLICK_BTU = "SUBMIT click"
        const val kDEACTIVATE_CLICK = "DEACTIVATE click"
        const val kEXPAND_TAB = "Expand Tab"
        const val kCOLLAPSE_TAB = "Collapse Tab"
        const val kMODIFY_CLICK = "MODIFY click"
        const val kSIGNUP_CLICK = "SIGN UP click"
        const val kREWARDS_VIEW_CODE = "View code"
        const val kCLAIM_NOW_BUTTON = "Claim now button"
        const val kVIEW_VOUCHERS = "View voucher button"
        const val kMANAGE_CLICK = "MANAGE click"
    }

    /**
     * The label starts empty, but init overwrites it before construction returns, so callers never
     * read the empty default. The private setter keeps it fixed afterwards.
     */
    var label = ""
        get() = field
        private set

    init {
        label = eventLabel
    }

    /**
     * Every constant declared above must also be listed here, or lint rejects passing it to the
     * constructor. The list is unordered: only membership matters.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(kCHANGE_PLAN_STATUS, kDEACTIVATE_STATUS, kMODIFY_STATUS, kSIGNUP_STATUS,
            kTURBO_CLAIM_STATUS, kZERO_CLAIM_STATUS, kVIEW_BILL_STATUS, kPAYMENT_STATUS,
            kUPDATE_BILLING_EMAIL_ADDRESS_STATUS, kLOGIN_STATUS, kFORGOT_PASSWORD_STATUS,
            kREGISTRATION_STATUS, kLIVE_CHAT_PAGE_LOAD_STATUS, kBILL_COUNT_PER_USER,
            kCHANGE_MY_PLAN_CLICK, kCPE_OKAY_CLICK, kCPE_SUBMIT_CLICK_BTU, kDEACTIVATE_CLICK,
            kEXPAND_TAB, kCOLLAPSE_TAB, kMODIFY_CLICK, kSIGNUP_CLICK, kREWARDS_VIEW_CODE,
            kCLAIM_NOW_BUTTON, kVIEW_VOUCHERS, kMANAGE_CLICK)
    annotation class EventLabelInterface
}
