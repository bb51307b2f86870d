/*
 * Collects a secondary mobile number, a preferred contact time and two required confirmations,
 * then submits a plan change request built from those inputs and the stored account data.
 * setupViews fills a list with one ContactDetailsItem row per ContactDetailsField. The row
 * listeners write into the activity's fields and call validateFields, which turns the submit
 * button on or off. On submit, prepareRequest copies dataFactory values and those fields into
 * requestParams, which is sent as a ChangePlanSlofRequest. The response callbacks log analytics,
 * show a dialog and close the screen with RESULT_CODE.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.ChangePlanSlofRequest
import com.talririo.unificare.api.responsemodels.SlofRequestParams
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.extensions.changeTextValueColor
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.setState
import com.talririo.unificare.utility.extensions.validate
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.viewmodel.ContactDetailsField
import com.talririo.unificare.viewmodel.ContactDetailsViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import org.json.JSONObject

class ContactDetailsActivity: BaseActivity() {

    /**
     * Rows are added in ContactDetailsField order, so adapter position p always maps to field
     * number p + 1. ContactDetailsItem relies on this when it calls valueOf(position + 1).
     */
    private var adapter: GroupAdapter<ViewHolder> = GroupAdapter()
    /**
     * One instance is kept for the activity's lifetime. prepareRequest overwrites every field it
     * sets before each submit, so a repeated tap sends fresh values.
     */
    private var requestParams = SlofRequestParams()
    /**
     * Set only by the radio group listener, to "AM" or "PM". It stays "" if no option is picked,
     * and validateFields does not check it.
     */
    private var preferredContactTime = ""
    /**
     * Holds the last text that passed PHONE_NO validation. It is reset to "" when the field is
     * blanked.
     */
    private var secondaryMobileNumber = ""
    /**
     * Starts true because the secondary number is optional and its field starts empty.
     */
    private var isSecondaryMobileValid = true
    /**
     * Flipped by the READ_TERMS row toggle; the CONSENT_UNIFI toggle drives isSelectedConsent the
     * same way. Both must be true before submit is enabled.
     */
    private var isSelectedReadTerms = false
    private var isSelectedConsent = false

    companion object {
        const val REQUEST_CODE = 10008
        /**
         * Both the success dialog and the non-filtered error dialog pass this to setResult, so the
         * caller gets the same code either way.
         */
        const val RESULT_CODE = 200008
    }

    override fun setupViews() {

        findViewById<AppCompatImageView>(R.id.header_img_icon).setImageResource(R.mipmap.ic_upgrade_contact_detail)
        findViewById<AppCompatTextView>(R.id.header_textview_title).text = getString(R.string.contact_details)

        findViewById<RecyclerView>(R.id.recyclerview_contact_details).apply{
            layoutManager = LinearLayoutManager(this@ContactDetailsActivity)
            adapter = this@ContactDetailsActivity.adapter
        }


        // Field numbers are one-based, so index i becomes i + 1 for the view model and for valueOf
        // in bind.
        val contactDetailFields = ContactDetailsField.values()
        contactDetailFields.forEachIndexed { i, _ ->
            val contactDetailsViewModel = ContactDetailsViewModel(i + 1)
            adapter.add(ContactDetailsItem(contactDetailsViewModel))
        }


        // Submit starts disabled. Only validateFields enables it, after both toggles are on and
        // the secondary number is blank or valid.
        findViewById<AppCompatButton>(R.id.button_submit).setState(false)

        findViewById<AppCompatButton>(R.id.button_submit).setOnClickListener {

            // prepareRequest must run first so that requestParams holds the current inputs when it
            // is serialised.
            prepareRequest()
            val gson = Gson()
            // Gson gives a JSON string, which is parsed into a JSONObject because
            // ChangePlanSlofRequest takes a JSONObject.
            val serviceModelsJson = gson.toJson(requestParams)
            val serviceJsonObj = JSONObject(serviceModelsJson)
            showProgressDialog()
            apiManager.makeRequest(ChangePlanSlofRequest(this@ContactDetailsActivity, serviceJsonObj))

        }


    }

    /**
     * Success path: logs the event and shows the success dialog with
     * dataFactory.slofReferenceNumber. The screen closes only when the dialog's top button is
     * pressed.
     */
    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        super.onResponse(requestApi, jsonResponse)

        googleAnalytics.logEvent(GAEvent("Success CHANGE MY PLAN"))
        showAlertDialog(DialogType.kSUCCESS_SLOF, getString(R.string.message_success_slof), dataFactory.slofReferenceNumber, object: CustomDialogOnClickListener{
            override fun onDialogTopButtonClicked() {
                setResult(RESULT_CODE)
                finish()

            }
        })

    }

    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)

        // When the error is filtered, handling passes to validateErrorCode and this screen stays
        // open. Otherwise the kMAX_SLOF_REACHED dialog is shown and closing it finishes the
        // activity.
        if (shouldFilterError){
            validateErrorCode(jsonResponse, errorCode)
        }else{

            googleAnalytics.logEvent(GAEvent("Failed CHANGE MY PLAN"))
            showAlertDialog(DialogType.kMAX_SLOF_REACHED, object: CustomDialogOnClickListener{
                override fun onDialogTopButtonClicked() {

                    setResult(RESULT_CODE)
                    finish()
                }
            })

        }

    }

    /**
     * Transport-level failures only add an analytics event here. Any user-facing handling comes
     * from the base implementation.
     */
    override fun onErrorResponse(requestApi: RequestApi, error: VolleyError?) {
        super.onErrorResponse(requestApi, error)
        googleAnalytics.logEvent(GAEvent("Failed CHANGE MY PLAN"))
    }

    override fun getScreenName(): Screen {
        return Screen("Contact Details Screen")
    }

    /**
     * All three flags must hold. For example, terms on, consent off and a valid number gives
     * false, so submit stays disabled.
     */
    private fun validateFields(){
        val isValid = isSelectedReadTerms && isSelectedConsent && isSecondaryMobileValid

        findViewById<AppCompatButton>(R.id.button_submit).setState(isValid)
    }

    /**
     * Reads the selected service, account, profile, product and salutation from dataFactory at
     * submit time, together with the two values captured by the row listeners.
     */
    private fun prepareRequest(){

        val selectedService = dataFactory.getSelectedService()
        val customerAccount = dataFactory.getCustomerAccount()
        val userProfile = dataFactory.getUserProfileEntity()
        val selectedProduct = dataFactory.getSelectedProduct()
        val selectedSalutation = dataFactory.getSelectedSalutation()

        requestParams.run {
            name = customerAccount.name
            salutation = selectedSalutation
            idType = customerAccount.primaryCustomerIdType
            idValue = customerAccount.customerIdNumber
            mobileNumber = userProfile.mobileNumber
            // The explicit this and this@ContactDetailsActivity are needed because requestParams
            // has properties with the same names as the activity fields.
            this.secondaryMobileNumber = this@ContactDetailsActivity.secondaryMobileNumber
            this.preferredContactTime = this@ContactDetailsActivity.preferredContactTime
            email = userProfile.email
            // Builds a description of the change. For example, a prodPromName of "Plan A" and a
            // selectedProduct of "Plan B" give "FROM Plan A TO Plan B".
            product = "FROM ${selectedService.prodPromName} TO $selectedProduct"
            unitNumber = selectedService.unitLot
            level = selectedService.floorNo
            complex = selectedService.buildingName
            streetType = selectedService.streetType
            streetName = selectedService.streetName
            postcode = selectedService.postcode
            city = selectedService.city
            state = selectedService.state
        }

    }

    /**
     * Binds one row. The row's type comes from its adapter position, and it shows or hides its
     * title, number input, radio group or single toggle according to the model's visibility
     * values.
     */
    inner class ContactDetailsItem(var model: ContactDetailsViewModel): com.xwray.groupie.kotlinandroidextensions.Item(){
        override fun bind(viewHolder: ViewHolder, position: Int) {

            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_title).visibility = model.isTitleVisible
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_title).text = model.title

            // The country-code group (icon, code text and both separators) shares one visibility
            // value, so these views appear together on the phone-number row.
            viewHolder.containerView.findViewById<View>(R.id.view_bottom_separator).visibility = model.isCountryCodeVisible
            viewHolder.containerView.findViewById<ImageView>(R.id.imageview_contact_icon).visibility = model.isCountryCodeVisible
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_country_code).visibility = model.isCountryCodeVisible
            viewHolder.containerView.findViewById<View>(R.id.view_separator).visibility = model.isCountryCodeVisible

            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).visibility = model.isValueVisible
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).isEnabled = model.isValueEnabled
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).setText(model.value)
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).hint = model.valueHint
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).setBackgroundResource(model.valueBackgroundRes)

            // An empty secondary number is accepted; a filled one must be a valid phone number
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).onChange {
                // A blank entry counts as valid because the secondary number is optional and clears
                // secondaryMobileNumber; only a number that passes PHONE_NO validation is copied in.
                isSecondaryMobileValid = when{

                    it.isBlank() ->{
                        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_error_msg).visibility = View.INVISIBLE
                        secondaryMobileNumber = ""
                        true
                    }
                    it.validate(ValidationType.PHONE_NO).isValid ->{
                        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_error_msg).visibility = View.INVISIBLE
                        secondaryMobileNumber = it
                        true

                    }else -> {
                    viewHolder.containerView.findViewById<AppCompatTextView>(R.id.textview_error_msg).visibility = View.VISIBLE
                    false
                    }
                }

                validateFields()

            }

            viewHolder.containerView.findViewById<RadioGroup>(R.id.radiogroup_preferred_contact_time).visibility = model.isRadioGroupVisible
            viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).visibility = model.isRadioButtonVisible

            // Only the SECONDARY_MOBILE_NUMBER row gets an input limit; every other row just logs.
            when(ContactDetailsField.valueOf(position + 1)){
                ContactDetailsField.SECONDARY_MOBILE_NUMBER -> {

                    // Caps typed input at 11 characters, so onChange never sees a longer number.
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edittext_value).filters = Array(1){ _ -> InputFilter.LengthFilter(11) }
                }
                else-> Global.eLog(TAG, "Invalid value")
            }

            // Only rows whose model shows the radio group get a listener that sets
            // preferredContactTime.
            if (model.isRadioGroupVisible == View.VISIBLE){
                viewHolder.containerView.findViewById<RadioGroup>(R.id.radiogroup_preferred_contact_time).setOnCheckedChangeListener { radioGroup, id ->

                    val radioButton = findViewById<RadioButton>(id)

                    // Store the selected label as "AM" or "PM"
                    preferredContactTime = radioButton.text.toString()
                    // A label of exactly "Morning" becomes "AM"; any other label becomes "PM".
                    preferredContactTime = if (preferredContactTime == "Morning") "AM" else "PM"
                }


            }

            // checked is local to this bind call and starts false. The click listener below keeps
            // its own toggle state from it.
            if (model.isRadioButtonVisible == View.VISIBLE){
                var checked = false
                when(ContactDetailsField.valueOf(position + 1)){
                    ContactDetailsField.READ_TERMS -> {
                        val termsCondition = model.valueRadioButton
                        val textClickable = SpannableString(termsCondition)

                        val targetText = "Terms & Conditions"
                        val startIndex = termsCondition.indexOf(targetText, 0, false)
                        val endIndex = termsCondition.indexOf(targetText, 0, false) + targetText.length

                        textClickable.changeTextValueColor(R.color.secondary, startIndex, endIndex)
                        textClickable.setSpan(object : ClickableSpan(){
                            override fun onClick(widget: View) {

                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/lsds/assets/documents/termsandconditions.pdf"))
                                startActivity(browserIntent)
                            }
                        },startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).text = textClickable
                        // LinkMovementMethod is what passes taps to the ClickableSpan. Without it,
                        // touching the label would not open the document.
                        viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).movementMethod = LinkMovementMethod.getInstance()
                    }
                    else -> viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).text = model.valueRadioButton
                }

                // The radio button acts as a toggle
                viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).setOnClickListener {

                    // A RadioButton cannot be unchecked by tapping it, so the listener sets
                    // isChecked itself. The first tap sets it on, the second sets it off, and so
                    // on.
                    viewHolder.containerView.findViewById<RadioButton>(R.id.radioButton3).isChecked = !checked
                    checked = !checked
                    when(ContactDetailsField.valueOf(position + 1)){
                        // Only the READ_TERMS and CONSENT_UNIFI rows change a flag. validateFields
                        // then re-checks the submit state after every tap.
                        ContactDetailsField.READ_TERMS -> isSelectedReadTerms = checked
                        ContactDetailsField.CONSENT_UNIFI -> isSelectedConsent = checked
                        else-> Global.eLog(TAG, "Invalid value")
                    }
                    validateFields()
                }
            }


        }

        override fun getLayout(): Int = R.layout.view_holder_contact_details

    }

    override fun getToolbarTitle(): String  = getString(R.string.title_change_plan)

    override fun getLayout(): Int = R.layout.activity_contact_details

}
