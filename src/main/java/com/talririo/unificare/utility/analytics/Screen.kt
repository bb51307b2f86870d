/*
 * Wraps one analytics screen name string, fixed at construction. The companion constants are the
 * allowed names, and the nested StringDef annotation on the constructor parameter lets lint reject
 * other values at the call site. With SOURCE retention, nothing checks the value at runtime, so
 * the String passed in is stored unchanged. All 37 declared constants are listed in the
 * annotation, though not in declaration order.
 */
package com.talririo.unificare.utility.analytics

import android.support.annotation.StringDef

class Screen(@ScreenName screenName: String) {

    companion object {
        /**
         * The reported text is the string value, not the constant name. For example,
         * Screen(kROOT).name returns "Splash Screen".
         */
        const val kROOT = "Splash Screen"
        const val kLANDING = "Landing Screen"
        const val kSETTINGS = "Settings Screen"
        const val kDRAWER = "Drawer Screen"
        const val kWALKTHROUGH = "Walkthrough Screen"
        const val kLOGIN = "Login Screen"
        const val kREGISTER = "Register Web Screen"
        const val kTUTORIAL = "Tutorial Screen"
        const val kSERVICE_SELECTION = "Service Selection Screen"
        const val kMY_SERVICE = "My Service Screen"
        const val kBILL_LIST = "Bill List Screen"
        const val kBILL_LIST_FRAGMENT = "Bill List Fragment Screen"
        const val kBILL_DETAILS = "Bill Details Screen"
        const val kBILL_VIEW_PDF = "Bill PDF Web Screen"
        const val kAUTOPAY = "Autopay Screen"
        const val kPAYMENT_INPUT = "Payment Input Screen"
        const val kPAYMENT = "Payment Web Screen"
        const val kPAYMENT_RECEIPT = "Payment Receipt Screen"
        const val kMANAGE_ACCOUNT = "Manage Account Screen"
        const val kCONTACT_DETAILS = "Contact Details Screen"
        const val kCHANGE_PLAN_DETAILS = "Change Plan Details Screen"
        const val kLIVE_CHAT = "Live Chat Web Screen"
        const val kFORGOT_PASSWORD = "Forgot Password Web Screen"
        /**
         * The four registration values carry no " Screen" suffix, unlike most others. For example,
         * kREGISTRATION_TAC stores "Registration TAC".
         */
        const val kREGISTRATION_FORM = "Registration Form"
        const val kREGISTRATION_PERSONAL_DETAILS = "Registration Personal Details"
        const val kREGISTRATION_TAC = "Registration TAC"
        const val kREGISTRATION_RESULT = "Registration Result"
        const val kCPE_FORM = "CPE Form Screen"
        const val kCPE_SUCCESS = "CPE Result Screen"
        const val kTERMS_OF_USE = "Terms of Use Web Screen"
        const val kPRIVACY_NOTICE = "Privacy Notice Web Screen"
        const val kCHECK_COVERAGE = "Check Coverage Web Screen"
        const val kREWARDS_FORM = "Rewards Form Screen"
        const val kREWARDS_MESSAGE = "Rewards Message Screen"
        const val kREWARDS_VOUCHER = "Rewards Voucher Screen"
        const val kREWARDS_VOUCHER_DETAILS = "Rewards Voucher Details Screen"
        const val kDEFAULT = "Default Screen"
    }

    /**
     * The name starts empty, but init replaces it with the constructor argument, so a built
     * instance never exposes the empty default. The private setter makes it read-only outside the
     * class.
     */
    var name = ""
        get() = field
        private set

    init {
        name = screenName
    }

    /**
     * kBILL_LIST_FRAGMENT sits at the end rather than beside kBILL_LIST. Position is irrelevant
     * here, but a new constant is only accepted once it is added to this list.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(kROOT, kLANDING, kSETTINGS, kDRAWER, kWALKTHROUGH, kLOGIN, kREGISTER,
            kTUTORIAL, kSERVICE_SELECTION, kMY_SERVICE, kBILL_LIST, kBILL_DETAILS, kBILL_VIEW_PDF,
            kAUTOPAY, kPAYMENT_INPUT, kPAYMENT, kPAYMENT_RECEIPT, kMANAGE_ACCOUNT, kCONTACT_DETAILS,
            kCHANGE_PLAN_DETAILS, kLIVE_CHAT, kFORGOT_PASSWORD, kREGISTRATION_FORM, kREGISTRATION_PERSONAL_DETAILS,
            kREGISTRATION_TAC, kREGISTRATION_RESULT, kCPE_FORM, kCPE_SUCCESS, kTERMS_OF_USE, kPRIVACY_NOTICE,
            kCHECK_COVERAGE, kREWARDS_FORM, kREWARDS_MESSAGE, kREWARDS_VOUCHER, kREWARDS_VOUCHER_DETAILS,
            kDEFAULT, kBILL_LIST_FRAGMENT)
    annotation class ScreenName
}
