/*
 * Holds the category names an analytics event can fall under and wraps one in a GAEventCategory,
 * whose category is fixed once init has run. GAEventEntity builds one from a companion constant
 * and reads category straight back, so the stored text equals the constant passed in.
 */
package com.talririo.unificare.utility.analytics

import android.support.annotation.StringDef

class GAEventCategory(categoryName: String) {

    // Class for GAEvent category names
    var category = ""
        get() {
            return field
        }
        private set

    init {
        category = categoryName
    }

    /**
     * Lint-only list of allowed categories; kBILL and kBILLING_HISTORY are separate values, and
     * GAEventEntity sends bill-count and view-bill events to different ones.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        kLOGIN,
        kMANAGE_ACCOUNT,
        kREWARDS,
        kREGISTRATION,
        kFORGOT_PASSWORD,
        kLIVE_CHAT,
        kMANAGE_BILLING_EMAIL_ADDRESS,
        kTAB,
        kBILLING_HISTORY,
        kBILL,
        kPAYMENT
    )
    annotation class EventCategoryInterface

    // Companion object for GAEvent category names
    companion object {

        const val kLOGIN = "Login"
        const val kMANAGE_ACCOUNT = "Manage account"
        const val kREWARDS = "Rewards"
        const val kREGISTRATION = "Registration"
        const val kFORGOT_PASSWORD = "Forgot password"
        const val kLIVE_CHAT = "Live chat"
        const val kMANAGE_BILLING_EMAIL_ADDRESS = "Manage billing email address"
        const val kTAB = "Tab"
        const val kBILL = "Bill"
        const val kBILLING_HISTORY = "Billing history"
        const val kPAYMENT = "Payment"


    }
}
