/*
 * Holds a fixed set of button-tap names as string constants and wraps one chosen name in a Button
 * instance. The constructor copies whatever string it gets into the read-only name, so any text is
 * accepted at runtime. The nested ButtonInterface annotation lists the allowed constants, so
 * Android lint can flag other strings wherever a parameter or field carries that annotation. The
 * constants live in the companion object, so callers write Button(Button.kLOGIN_TAPPED) without an
 * instance, and const val lets them be inlined and used inside annotation arguments.
 */
package com.talririo.unificare.utility.analytics

import android.support.annotation.StringDef

/**
 * Takes the name as a plain constructor parameter rather than a property, so it is reachable only
 * through name below.
 */
class Button(buttonAction: String) {

    // Class for button names
    val name: String = buttonAction

    /**
     * SOURCE retention means the annotation is dropped after compilation: it guides lint and the
     * IDE only and has no effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        kBACK_BUTTON_TAPPED,
        kPRIVACY_NOTICE_TAPPED,
        kSELF_TROUBLESHOOTING_TAPPED,
        kLOGIN_TAPPED,
        kMAIN_FAB_TAPPED,
        kLIVE_CHAT_FAB_TAPPED,
        kTURBO_OKAY_TAPPED,
        kNEXT_TAPPED,
        kSKIP_TAPPED,
        kBACK_TO_MENU_TAPPED,
        kLOGIN_HERE_TAPPED,
        kSTART_TAPPED,
        kMANAGE_ACCOUNT_HEADER_TAPPED,
        kMANAGE_ACCOUNT_BILLING_EMAIL_EDIT_TAPPED,
        kMANAGE_ACCOUNT_BILLING_EMAIL_UPDATE_TAPPED,
        kZERO_SUBMIT_MY_DETAILS_TAPPED,
        kREWARDS_FORM_SUBMIT_TAPPED,
        kREWARDS_FORM_OPTION_TAPPED,
        kVOUCHER_ITEM_TAPPED,
        kREWARDS_VOUCHER_DETAILS_COPY_PROMO_CODE_TAPPED,
        kREWARDS_HEADER_TAPPED,
        kREWARD_ITEM_TAPPED,
        kDOWNLOAD_PDF_TAPPED,
        kBILLING_HISTORY_HEADER_TAPPED,
        kCHARGES_HEADER_TAPPED,
        kPAY_TAPPED,
        kPAYMENT_HISTORY_HEADER_TAPPED,
        kSERVICE_DETAILS_HEADER_TAPPED,
        kLIVE_CHAT_TAPPED,
        kLOGIN_TOOLTIP_TAPPED,
        kBILL_LIST_PAY_TAPPED,
        kBILL_LIST_PAY_ALL_TAPPED,
        kBILL_LIST_DETAILS_TAPPED,
        kSTART_NOW_TAPPED,
        kBILL_DETAILS_MY_SERVICE_TAPPED,
        kBILL_DETAILS_VIEW_PDF_TAPPED,
        kBILL_DETAILS_MAKE_PAYMENT_TAPPED,
        kBUY_NOW_TAPPED,
        kCHECK_COVERAGE_TAPPED,
        kDRAWER_FAB_TAPPED,
        kLOGOUT_TAPPED,
        kREGISTER_HERE_TAPPED,
        kFORGOT_PASSWORD_TAPPED,
        kDASHBOARD_TAPPED,
        kMENU_TAPPED,
        kSETTINGS_TAPPED,
        kDRAWER_TERMS_OF_USE_TAPPED,
        kDEFAULT,
        kPAYMENT_HISTORY_HEADER_TAPPED
    )
    /**
     * Apply this to a String parameter or property to restrict it to the listed values during lint
     * checks.
     */
    annotation class ButtonInterface


    // Companion object for button names
    companion object {

        // Generic buttons
        const val kDEFAULT = "Default"
        /**
         * The values are the human-readable texts that stand for each tap, so changing one changes
         * the recorded text and not just the Kotlin name.
         */
        const val kBACK_BUTTON_TAPPED = "Back Button tapped"
        const val kPRIVACY_NOTICE_TAPPED = "Privacy Notice Tapped"
        const val kSELF_TROUBLESHOOTING_TAPPED = "Self Troubleshooting Tapped"


        const val kLOGIN_TAPPED = "Login Button Tapped"
        const val kMAIN_FAB_TAPPED = "FAB Main Tapped"
        const val kLIVE_CHAT_FAB_TAPPED = "FAB Live Chat Tapped"
        const val kTURBO_OKAY_TAPPED = "Turbo Okay button Tapped"
        const val kNEXT_TAPPED = "Next Button Tapped"
        const val kSKIP_TAPPED = "Skip Button Tapped"
        const val kBACK_TO_MENU_TAPPED = "Back To Menu Button Tapped"
        const val kLOGIN_HERE_TAPPED = "Login Here Button Tapped"
        const val kSTART_TAPPED = "Start Button Tapped"


        // Manage Billing Email
        const val kMANAGE_ACCOUNT_HEADER_TAPPED = "Manage Account Header Tapped"
        const val kMANAGE_ACCOUNT_BILLING_EMAIL_EDIT_TAPPED = "Manage Account Billing Email Edit Button Tapped"
        const val kMANAGE_ACCOUNT_BILLING_EMAIL_UPDATE_TAPPED = "Manage Account Billing Email Update Button Tapped"


        // Zero
        const val kZERO_SUBMIT_MY_DETAILS_TAPPED = "Zero Submit My Details button Tapped"


        // Rewards
        const val kREWARDS_FORM_SUBMIT_TAPPED = "Rewards form submit button tapped"
        const val kREWARDS_FORM_OPTION_TAPPED = "Rewards form option button tapped"
        const val kVOUCHER_ITEM_TAPPED = "Rewards Voucher Tapped"
        const val kREWARDS_VOUCHER_DETAILS_COPY_PROMO_CODE_TAPPED = "Rewards voucher details copy promo code button tapped"
        const val kREWARDS_HEADER_TAPPED = "Rewards Header Tapped"
        const val kREWARD_ITEM_TAPPED = "Reward Item button Tapped"


        // Billing History and Pay
        const val kDOWNLOAD_PDF_TAPPED = "Download PDF Button Tapped"
        const val kBILLING_HISTORY_HEADER_TAPPED = "Billing History Header Tapped"
        const val kCHARGES_HEADER_TAPPED = "Charges Header Tapped"
        const val kPAY_TAPPED = "Pay Button Tapped"
        const val kPAYMENT_HISTORY_HEADER_TAPPED = "Payment History Header Tapped"
        const val kSERVICE_DETAILS_HEADER_TAPPED = "Service Details Header Tapped"


        const val kLIVE_CHAT_TAPPED = "Live Chat Button Tapped"


        // Generic
        const val kLOGIN_TOOLTIP_TAPPED = "Login Tooltip Tapped"
        /**
         * Differs from kPAY_TAPPED only by its text ("Pay Tapped" against "Pay Button Tapped"),
         * which keeps the two pay buttons apart wherever the strings are compared or reported.
         */
        const val kBILL_LIST_PAY_TAPPED = "Pay Tapped"
        const val kBILL_LIST_PAY_ALL_TAPPED = "Pay All Button Tapped"
        const val kBILL_LIST_DETAILS_TAPPED = "Details Tapped"


        const val kSTART_NOW_TAPPED = "Start Now Button Tapped"


        // Bill Details
        const val kBILL_DETAILS_MY_SERVICE_TAPPED = "My Service Tapped"
        const val kBILL_DETAILS_VIEW_PDF_TAPPED = "View PDF Tapped"
        const val kBILL_DETAILS_MAKE_PAYMENT_TAPPED = "Make Payment Button Tapped"


        // Buy Now
        const val kBUY_NOW_TAPPED = "Buy Now Button Tapped"


        // Check Coverage
        const val kCHECK_COVERAGE_TAPPED = "Check Coverage Tapped"


        const val kLOGOUT_TAPPED = "Logout Button Tapped"
        const val kREGISTER_HERE_TAPPED = "Register Here Button Tapped"
        const val kFORGOT_PASSWORD_TAPPED = "Forgot Password Button Tapped"


        // Dashboard
        const val kDASHBOARD_TAPPED = "Dashboard Tapped"
        /**
         * The constant name says menu while its text says Drawer Menu; use the constant rather
         * than retyping the string.
         */
        const val kMENU_TAPPED = "Drawer Menu Tapped"
        const val kSETTINGS_TAPPED = "Settings Tapped"
        const val kDRAWER_TERMS_OF_USE_TAPPED = "Terms Of Use Tapped"
        const val kDRAWER_FAB_TAPPED = "FAB Drawer Tapped"
    }
}
