/*
 * Turns a numeric field id into the display settings for one row of a contact-details form: a
 * title, visibility flags, an input value and hint, and a radio-button label. The id is mapped to
 * a ContactDetailsField, and a when branch assigns every property once, taking strings from the
 * application context and profile values from the DataFactory singleton. All properties are
 * read-only after construction, so showing new data means building a new instance.
 */
package com.talririo.unificare.viewmodel

import android.view.View
import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.api.DataFactory

class ContactDetailsViewModel(id: Int) {
    /**
     * Shared DataFactory instance; only the email and mobile number branches read the user profile
     * from it.
     */
    val dataFactory = DataFactory.getInstance()
    /**
     * Visibility fields hold View.VISIBLE or View.GONE, never INVISIBLE, so hidden parts take no
     * layout space.
     */
    val isTitleVisible: Int
    val title: String
    val isCountryCodeVisible: Int
    val isValueVisible: Int
    /**
     * True only for the secondary mobile number, the one field the user types into; it is also the
     * only field with a hint and an underline background.
     */
    val isValueEnabled: Boolean
    val value: String
    val valueHint: String
    /**
     * A drawable resource id; it is 0 in every branch except the secondary mobile number.
     */
    val valueBackgroundRes: Int
    val isRadioGroupVisible: Int
    val isRadioButtonVisible: Int
    /**
     * Label for a standalone radio button, set only for the terms and consent rows.
     */
    val valueRadioButton: String


    init {
        // Because the properties are vals assigned inside this when, every branch must assign all
        // eleven of them; a new ContactDetailsField constant needs a full branch here or the class
        // will not compile.
        val field = ContactDetailsField.valueOf(id)
        val context = BaseApplication.getInstance().applicationContext
        when (field) {
            ContactDetailsField.EMAIL_ADDRESS -> {
                isTitleVisible = View.VISIBLE
                title = context.getString(R.string.email_address)
                isCountryCodeVisible = View.GONE
                isValueVisible = View.VISIBLE
                isValueEnabled = false
                value = dataFactory.getUserProfileEntity().email
                valueHint = ""
                valueBackgroundRes = 0
                isRadioGroupVisible = View.GONE
                isRadioButtonVisible = View.GONE
                valueRadioButton = ""
            }
            ContactDetailsField.MOBILE_NUMBER -> {
                isTitleVisible = View.VISIBLE
                title = context.getString(R.string.change_plan_mobile_number)
                isCountryCodeVisible = View.GONE
                isValueVisible = View.VISIBLE
                isValueEnabled = false
                // Example: "0123456789" and "123456789" both become "+60123456789", while a number
                // of length 0 or 1 gives an empty value.
                val mobileNumber = dataFactory.getUserProfileEntity().mobileNumber
                // A leading 0 is dropped before the +60 country code is prepended
                value =
                        if (mobileNumber.length > 1 && mobileNumber.startsWith("0")) {
                            "+60" + mobileNumber.substring(1)
                        } else if (mobileNumber.length > 1 && mobileNumber.startsWith("0").not()) {
                            "+60$mobileNumber"
                        } else {
                            ""
                        }
                valueHint = ""
                valueBackgroundRes = 0
                isRadioGroupVisible = View.GONE
                isRadioButtonVisible = View.GONE
                valueRadioButton = ""
            }
            ContactDetailsField.SECONDARY_MOBILE_NUMBER -> {
                isTitleVisible = View.VISIBLE
                title = context.getString(R.string.change_plan_secondary_mobile)
                // The country code view is shown here instead of being prefixed into the value, as
                // the mobile number row does.
                isCountryCodeVisible = View.VISIBLE
                isValueVisible = View.VISIBLE
                isValueEnabled = true
                value = ""
                valueHint = context.getString(R.string.plhdr_change_plan_mobile_hint)
                valueBackgroundRes = R.drawable.underline_bg_black
                isRadioGroupVisible = View.GONE
                isRadioButtonVisible = View.GONE
                valueRadioButton = ""
            }
            // Preferred contact time uses a radio group alone, with the value input hidden.
            ContactDetailsField.PREFERED_CONTACT_TIME -> {
                isTitleVisible = View.VISIBLE
                title = context.getString(R.string.change_plan_preferred_time)
                isCountryCodeVisible = View.GONE
                isValueVisible = View.GONE
                isValueEnabled = false
                value = ""
                valueHint = ""
                valueBackgroundRes = 0
                isRadioGroupVisible = View.VISIBLE
                isRadioButtonVisible = View.GONE
                valueRadioButton = ""
            }
            ContactDetailsField.READ_TERMS -> {
                isTitleVisible = View.GONE
                title = ""
                isCountryCodeVisible = View.GONE
                isValueVisible = View.GONE
                isValueEnabled = false
                value = ""
                valueHint = ""
                valueBackgroundRes = 0
                isRadioGroupVisible = View.GONE
                isRadioButtonVisible = View.VISIBLE
                valueRadioButton = context.getString(R.string.change_plan_terms)
            }
            ContactDetailsField.CONSENT_UNIFI -> {
                isTitleVisible = View.GONE
                title = ""
                isCountryCodeVisible = View.GONE
                isValueVisible = View.GONE
                isValueEnabled = false
                value = ""
                valueHint = ""
                valueBackgroundRes = 0
                isRadioGroupVisible = View.GONE
                isRadioButtonVisible = View.VISIBLE
                valueRadioButton = context.getString(R.string.change_plan_consent)
            }
        }
    }
}
