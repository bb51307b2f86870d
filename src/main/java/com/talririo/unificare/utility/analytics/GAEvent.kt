/*
 * Lists analytics event names as string constants and wraps one of them in a GAEvent, whose event
 * text GAEventEntity reads to choose a category, an action and a label. The constructor stores the
 * given string into event through init, and the setter is private, so the value cannot change
 * after creation. EventInterface names the allowed constants for lint only; at runtime any string
 * is accepted, and a string that no branch in GAEventEntity handles ends up with an empty category
 * and label.
 */
package com.talririo.unificare.utility.analytics

import android.support.annotation.StringDef

class GAEvent(eventName: String) {

    // Class for GAEvent names
    var event = ""
    get() {
        return field
    }
    /**
     * The private setter keeps the event fixed once built, so the same GAEvent can be passed
     * around without its name changing.
     */
    private set

    /**
     * Runs after the property initializer above, so the empty default is overwritten before anyone
     * can read it.
     */
    init {
        event = eventName
    }

    /**
     * Source-only retention: this list is checked by lint, not at runtime. A new event constant
     * needs an entry here and a branch in both when blocks of GAEventEntity, or its category and
     * label stay empty.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        kLOGIN_SUCCESS,
        kVIEW_VOUCHERS,
        kCLAIM_VOUCHER,
        kMODIFY_SUCCESS,
        kINVALID_MODIFY,
        kSIGNUP_SUCCESS,
        kCHANGE_PLAN_SUCCESS,
        kDEACTIVATE_SUCCESS,
        kLOGIN_FAILED,
        kMODIFY_FAILED,
        kSIGNUP_FAILED,
        kCHANGE_PLAN_FAILED,
        kDEACTIVATE_FAILED,
        kINVALID_SIGNUP,
        kCLICK_SIGNUP,
        kCLICK_MODIFY,
        kCLICK_MANAGE,
        kCLICK_DEACTIVATE,
        kCLICK_CHANGE_MY_PLAN,
        kLOGIN_BUTTON_TAPPED,
        kVIEW_BILL_SUCCESS,
        kVIEW_BILL_FAILED,
        kNO_PDF_AVAILABLE,
        kCLAIM_ZERO_SUCCESS,
        kCLAIM_ZERO_FAILED,
        kTURBO_UPGRADE_FOR_YOU,
        kCLAIM_TURBO_SUCCESS,
        kCLAIM_TURBO_FAILED,
        kTURBO_UPGRADE_RG,
        kTURBO_UPGRADE_BTU,
        kTURBO_UPGRADE_BTU_RG,
        kTURBO_UPGRADE_NO_CPE,
        kREGISTRATION_SUCCESS,
        kREGISTRATION_FAILED,
        kFORGOT_PASSWORD_SUCCESS,
        kFORGOT_PASSWORD_FAILED,
        kCLAIM_NOW_ZERO,
        kLOAD_LIVE_CHAT_SUCCESS,
        kLOAD_LIVE_CHAT_FAILED,
        kPAYMENT_SUCCESS,
        kPAYMENT_FAILED,
        kUPDATE_BILLING_EMAIL_SUCCESS,
        kUPDATE_BILLING_EMAIL_FAILED,
        kCLICKS_ON_TAB,
        kTOTAL_BILL_COUNT
    )
    annotation class EventInterface

    // Companion object for GAEvent names
    companion object {

        // Login
        const val kLOGIN_BUTTON_TAPPED = "Tap login button"
        /**
         * These texts also become the action value in GAEventEntity, and its when blocks match on
         * them by string equality, so each value must stay distinct from the others.
         */
        const val kLOGIN_SUCCESS = "Success login"
        const val kLOGIN_FAILED = "Failed login"


        // Rewards
        const val kVIEW_VOUCHERS = "View vouchers"
        const val kCLAIM_VOUCHER = "Claim"
        const val kCLAIM_ZERO_SUCCESS = "Success claim Zero"
        const val kCLAIM_TURBO_SUCCESS = "Success claim Turbo"
        const val kCLAIM_NOW_ZERO = "Click claim now zero"
        const val kCLAIM_ZERO_FAILED = "Failed claim Zero"
        const val kCLAIM_TURBO_FAILED = "Failed claim Turbo"
        const val kTURBO_UPGRADE_FOR_YOU = "Turbo Upgrade for you"
        const val kTURBO_UPGRADE_RG = "Turbo Upgrade for you-RG replacement only"
        const val kTURBO_UPGRADE_BTU = "Turbo Upgrade for you-BTU replacement only"
        const val kTURBO_UPGRADE_BTU_RG = " Turbo Upgrade for you-BTU + RG Replacement"
        const val kTURBO_UPGRADE_NO_CPE = "Turbo Upgrade for you-Turbo and no CPE Replacement"

        // Manage Account
        const val kINVALID_MODIFY = "Invalid MODIFY"
        const val kMODIFY_SUCCESS = "Success MODIFY"
        const val kINVALID_SIGNUP = "Invalid SIGN UP"
        const val kSIGNUP_SUCCESS = "Success SIGN UP"
        const val kCHANGE_PLAN_SUCCESS = "Success CHANGE MY PLAN"
        const val kDEACTIVATE_SUCCESS = "Success DEACTIVATE"
        const val kMODIFY_FAILED = "Failed MODIFY"
        const val kSIGNUP_FAILED = "Failed SIGN UP"
        const val kCHANGE_PLAN_FAILED = "Failed CHANGE MY PLAN"
        const val kDEACTIVATE_FAILED = "Failed DEACTIVATE"
        const val kCLICK_SIGNUP = "Click SIGN UP"
        const val kCLICK_MODIFY = "Click MODIFY"
        const val kCLICK_MANAGE = "Click MANAGE"
        const val kCLICK_DEACTIVATE = "Click DEACTIVATE"
        const val kCLICK_CHANGE_MY_PLAN = "Click CHANGE MY PLAN"


        // Billing History and Pay
        const val kVIEW_BILL_SUCCESS = "Success view bill"
        const val kVIEW_BILL_FAILED = "Failed view bill"
        const val kNO_PDF_AVAILABLE = "No PDF available"
        const val kPAYMENT_SUCCESS = "Success payment"
        const val kPAYMENT_FAILED = "Failed payment"

        // Registration
        const val kREGISTRATION_SUCCESS = "Success registration"  // Registration success
        const val kREGISTRATION_FAILED = "Failed registration"  // Registration failed

        // Forgot Password
        const val kFORGOT_PASSWORD_SUCCESS = "Success forgot password"
        const val kFORGOT_PASSWORD_FAILED = "Failed forgot password" // Forgot password failed

        // Live Chat Page
        const val kLOAD_LIVE_CHAT_SUCCESS = "Success load of live chat page"  // Load of live chat page success
        const val kLOAD_LIVE_CHAT_FAILED = "Failed load of live chat page"  // Load of live chat page failed

        // Manage Billing Email Address
        const val kUPDATE_BILLING_EMAIL_SUCCESS = "Success update billing email address"  // Update Billing Email Address success
        const val kUPDATE_BILLING_EMAIL_FAILED = "Failed update billing email address"  // Update Billing Email Address failed

        // Tab
        const val kCLICKS_ON_TAB = "Clicks on tab"

        /**
         * GAEventEntity maps this to the Bill category rather than Billing history; its Int
         * constructor is the one that can carry a count into val alongside it.
         */
        const val kTOTAL_BILL_COUNT = "Get billing accounts count"


    }
}
