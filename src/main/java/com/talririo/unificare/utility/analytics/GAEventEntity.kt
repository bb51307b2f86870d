/*
 * Turns one GAEvent into the category, action, label and numeric value of an analytics hit. The
 * primary constructor maps the event text to a category with one when block, copies the text into
 * action and picks a label with a second when block. Each secondary constructor first delegates to
 * it and then adds a value or overrides action and label. All four fields have private setters, so
 * they are fixed once construction finishes.
 */
package com.talririo.unificare.utility.analytics

class GAEventEntity {


    /**
     * Stays empty when the event text matches no branch in the category when block, since that
     * when has no else.
     */
    var category = ""
    get() {
        return field
    }
    private set

    var action = ""
    get() {
        return field
    }
    private set

    var label = ""
    get() {
        return field
    }
    private set

    /**
     * Backticks are needed because val is a Kotlin keyword. It stays 0 unless the Int constructor
     * is used.
     */
    var `val` = 0
    get() {
        return field
    }
    private set


    // Init
    constructor(eventId: GAEvent){
        category = ""
        action = ""
        label = ""

        // Category
        when(eventId.event) {
            // Matching is by string equality on the event text, so a GAEvent built from the same
            // literal matches just as one built from the constant does.
            GAEvent.kLOGIN_BUTTON_TAPPED, GAEvent.kLOGIN_SUCCESS, GAEvent.kLOGIN_FAILED -> category = GAEventCategory(GAEventCategory.kLOGIN).category
            GAEvent.kMODIFY_SUCCESS, GAEvent.kSIGNUP_SUCCESS, GAEvent.kCHANGE_PLAN_SUCCESS, GAEvent.kDEACTIVATE_SUCCESS, GAEvent.kMODIFY_FAILED, GAEvent.kSIGNUP_FAILED, GAEvent.kCHANGE_PLAN_FAILED, GAEvent.kDEACTIVATE_FAILED, GAEvent.kINVALID_MODIFY, GAEvent.kINVALID_SIGNUP, GAEvent.kCLICK_SIGNUP, GAEvent.kCLICK_MODIFY, GAEvent.kCLICK_MANAGE, GAEvent.kCLICK_DEACTIVATE, GAEvent.kCLICK_CHANGE_MY_PLAN -> category = GAEventCategory(GAEventCategory.kMANAGE_ACCOUNT).category
            GAEvent.kCLAIM_NOW_ZERO, GAEvent.kTURBO_UPGRADE_FOR_YOU, GAEvent.kCLAIM_ZERO_SUCCESS, GAEvent.kCLAIM_ZERO_FAILED, GAEvent.kTURBO_UPGRADE_RG, GAEvent.kTURBO_UPGRADE_NO_CPE, GAEvent.kTURBO_UPGRADE_BTU, GAEvent.kTURBO_UPGRADE_BTU_RG, GAEvent.kVIEW_VOUCHERS, GAEvent.kCLAIM_TURBO_SUCCESS, GAEvent.kCLAIM_TURBO_FAILED, GAEvent.kCLAIM_VOUCHER -> category = GAEventCategory(GAEventCategory.kREWARDS).category
            GAEvent.kREGISTRATION_SUCCESS, GAEvent.kREGISTRATION_FAILED -> category = GAEventCategory(GAEventCategory.kREGISTRATION).category
            GAEvent.kFORGOT_PASSWORD_SUCCESS, GAEvent.kFORGOT_PASSWORD_FAILED -> category = GAEventCategory(GAEventCategory.kFORGOT_PASSWORD).category
            GAEvent.kLOAD_LIVE_CHAT_SUCCESS, GAEvent.kLOAD_LIVE_CHAT_FAILED -> category = GAEventCategory(GAEventCategory.kLIVE_CHAT).category
            GAEvent.kUPDATE_BILLING_EMAIL_SUCCESS, GAEvent.kUPDATE_BILLING_EMAIL_FAILED -> category = GAEventCategory(GAEventCategory.kMANAGE_BILLING_EMAIL_ADDRESS).category
            GAEvent.kCLICKS_ON_TAB -> category = GAEventCategory(GAEventCategory.kTAB).category
            // View-bill and no-PDF events go to Billing history, while kTOTAL_BILL_COUNT on the
            // next line goes to the separate Bill category.
            GAEvent.kVIEW_BILL_SUCCESS, GAEvent.kVIEW_BILL_FAILED, GAEvent.kNO_PDF_AVAILABLE -> category = GAEventCategory(GAEventCategory.kBILLING_HISTORY).category
            GAEvent.kTOTAL_BILL_COUNT -> category = GAEventCategory(GAEventCategory.kBILL).category
            GAEvent.kPAYMENT_SUCCESS, GAEvent.kPAYMENT_FAILED -> category = GAEventCategory(GAEventCategory.kPAYMENT).category
        }


        // Action
        action = eventId.event

        // Label
        when(eventId.event) {
            // The four replacement variants kTURBO_UPGRADE_RG, kTURBO_UPGRADE_BTU,
            // kTURBO_UPGRADE_BTU_RG and kTURBO_UPGRADE_NO_CPE have no branch here, so they keep
            // the empty label; kTURBO_UPGRADE_RG, for example, gives category Rewards, action
            // equal to its own text and an empty label.
            GAEvent.kLOGIN_BUTTON_TAPPED, GAEvent.kLOGIN_SUCCESS, GAEvent.kLOGIN_FAILED -> label = GAEventLabel("Login status").label
            GAEvent.kMODIFY_SUCCESS, GAEvent.kINVALID_MODIFY, GAEvent.kMODIFY_FAILED -> label = GAEventLabel("MODIFY status").label
            GAEvent.kTURBO_UPGRADE_FOR_YOU -> label = ""
            GAEvent.kCHANGE_PLAN_SUCCESS, GAEvent.kCHANGE_PLAN_FAILED ->  label = GAEventLabel("CHANGE MY PLAN status").label
            GAEvent.kDEACTIVATE_SUCCESS, GAEvent.kDEACTIVATE_FAILED -> label = GAEventLabel("DEACTIVATE status").label
            GAEvent.kVIEW_BILL_SUCCESS, GAEvent.kVIEW_BILL_FAILED, GAEvent.kNO_PDF_AVAILABLE -> label = GAEventLabel("View bill status").label
            GAEvent.kREGISTRATION_SUCCESS, GAEvent.kREGISTRATION_FAILED -> label = GAEventLabel("Registration status").label
            GAEvent.kFORGOT_PASSWORD_SUCCESS, GAEvent.kFORGOT_PASSWORD_FAILED -> label = GAEventLabel("Forgot password status").label
            GAEvent.kCLAIM_ZERO_SUCCESS, GAEvent.kCLAIM_ZERO_FAILED -> label = GAEventLabel("Zero claim status").label
            GAEvent.kLOAD_LIVE_CHAT_SUCCESS, GAEvent.kLOAD_LIVE_CHAT_FAILED -> label = GAEventLabel("Live chat page load status").label
            GAEvent.kVIEW_VOUCHERS -> label = GAEventLabel("View voucher button").label
            GAEvent.kCLAIM_NOW_ZERO -> label = GAEventLabel("Claim now button").label
            GAEvent.kCLAIM_VOUCHER -> label = GAEventLabel("View code").label
            GAEvent.kSIGNUP_SUCCESS, GAEvent.kINVALID_SIGNUP, GAEvent.kSIGNUP_FAILED ->  label = GAEventLabel("SIGN UP status").label
            GAEvent.kCLAIM_TURBO_SUCCESS, GAEvent.kCLAIM_TURBO_FAILED ->  label = GAEventLabel("Turbo claim status").label
            GAEvent.kCLICK_SIGNUP -> label = GAEventLabel("SIGN UP click").label
            GAEvent.kCLICK_MANAGE -> label = GAEventLabel("MANAGE click").label
            GAEvent.kCLICK_MODIFY -> label = GAEventLabel("MODIFY click").label
            GAEvent.kCLICK_DEACTIVATE -> label = GAEventLabel("DEACTIVATE click").label
            GAEvent.kTOTAL_BILL_COUNT -> label = GAEventLabel("Bill count per user").label
            GAEvent.kCLICK_CHANGE_MY_PLAN -> label = GAEventLabel("CHANGE MY PLAN click").label
            GAEvent.kPAYMENT_SUCCESS, GAEvent.kPAYMENT_FAILED -> label = GAEventLabel("Payment status").label
            GAEvent.kUPDATE_BILLING_EMAIL_SUCCESS, GAEvent.kUPDATE_BILLING_EMAIL_FAILED -> label = GAEventLabel("Update billing email address status").label
            // Tab clicks get an empty label here; a caller wanting more detail uses a secondary
            // constructor to extend action or set label.
            GAEvent.kCLICKS_ON_TAB -> label = ""
        }



    }


    // Init
    constructor(eventId: GAEvent, eventVal: Int) :this(eventId) {
        // Runs after the primary constructor, so category, action and label are already set and
        // only the value is added; for example, (GAEvent(kTOTAL_BILL_COUNT), 3) gives category
        // Bill, the label from "Bill count per user" and val 3.
        `val` = eventVal
    }


    // Init Variant
    constructor(eventId: GAEvent, eventVal: String) :this(eventId) {

        // Associate more detailed action names
        action = "${eventId.event} ${eventVal}"


    }

    /**
     * Builds action like the two-argument String constructor, from the event text, a space and
     * eventVal: kPAYMENT_SUCCESS with "card" gives "Success payment card". Unlike that
     * constructor, it then replaces the label from the primary constructor with the given
     * GAEventLabel's label; val stays 0.
     */
    constructor(eventId: GAEvent, eventVal: String, eventLabel: GAEventLabel) :this(eventId) {

        // Associate more detailed action names
        action = "${eventId.event} ${eventVal}"
        label = "${eventLabel.label}"

    }






// Init
    constructor(eventId: GAEvent, description:String, temp:String = "temp") :this(eventId) {
        // Sets action back to the bare event text, which the primary constructor already gave it,
        // and puts the description in label. A call with two strings selects the two-argument
        // constructor above, because Kotlin prefers the overload that needs no default argument;
        // reaching this one takes a third argument or a named description.
        action = "${eventId.event}"
        label = "${description}"


        // temp is unused; it only gives this constructor a signature distinct from the single string one

    }

}
