/*
 * Collects credit-card autopay details in an eight-row form, then sends either a sign-up or a
 * modification request for one bill account and reports the result. prepareData reads the bill and
 * the request type from the intent and looks up the customer account. setupViews builds the terms
 * text, fills the form rows and requests the bank list. Rows call back through AutopayInterface
 * and the dialog interfaces to open pickers, store values in autopayDataList and refresh the
 * submit button. On submit, the visible rows are validated and the card type is checked against
 * the bank type. RequestParams is then filled from the rows, serialized through Gson and sent as
 * AutopaySubmissionRequest, and every outcome dialog finishes the activity.
 */
package com.talririo.unificare.activity.bill.manageaccount.autopay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.bill.manageaccount.autopay.viewholders.AutopayItem
import com.talririo.unificare.activity.bill.manageaccount.autopay.viewholders.AutopayDropdownItem
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.AutopayBankListRequest
import com.talririo.unificare.api.requestmodels.AutopaySubmissionRequest
import com.talririo.unificare.api.responsemodels.AutopayBankEntity
import com.talririo.unificare.api.responsemodels.BillEntity
import com.talririo.unificare.api.responsemodels.CustomerAccountEntity
import com.talririo.unificare.api.responsemodels.autopay.AutopayData
import com.talririo.unificare.api.responsemodels.autopay.RequestParams
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.AutoPayRadioGroupDialogInterface
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DateModel
import com.talririo.unificare.utility.dialogs.DatePickerDialog
import com.talririo.unificare.utility.dialogs.DatePickerListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.dialogs.RadioButtonDialog
import com.talririo.unificare.utility.extensions.changeTextValueColor
import com.talririo.unificare.utility.extensions.setState
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_auto_pay.*
import org.json.JSONObject
import java.util.Arrays

class AutopayActivity: BaseActivity(), View.OnClickListener, AutopayInterface, AutoPayRadioGroupDialogInterface, DatePickerListener {
    companion object {
        /**
         * Intent extra keys read in prepareData: the selected BillEntity parcelable and the
         * request type string, which is compared against "Registration" and "Modification".
         */
        const val EXTRA_SELECTED_BILL_ENTITY = "extra_selected_bill_entity"
        const val REQUEST_TYPE = "requestType"

        const val REQUEST_CODE = 2020
        /**
         * Passed to setResult only when the success dialog's top button is pressed, so the caller
         * can tell a completed submission from a cancel or failure.
         */
        const val RESULT_CODE = 2021

        /**
         * The autopay const values
         */
        const val CREDIT_CARD               = 0
        const val BANK_NAME                 = 1
        const val CREDIT_CARD_EXPIRY_DATE   = 2
        const val NAME_ON_CARD              = 3
        const val CARD_OWNER_ID_TYPE        = 4
        const val CARD_OWNER_ID_NUMBER      = 5
        const val RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER = 6
        const val NOTIFICATION_EMAIL        = 7

        /**
         * Card type labels; the submit check compares cardType against the literal "AMEX", which
         * matches the AMEX value here.
         */
        const val VISA              = "Visa"
        const val MASTERCARD        = "Mastercard"
        const val AMEX              = "AMEX"
        const val DISCOVER          = "Discover"
        const val DINERS            = "Diners"
        const val JCB               = "Jcb"

        /**
         * ID type choices shown, in this order, by the CARD_OWNER_ID_TYPE picker; the chosen
         * string is also handed to the card owner ID row so that row can change its formatting.
         */
        const val NEW_NRIC = "New NRIC"
        const val OLD_NRIC = "Old IC"
        const val PASSPORT = "Passport"
        const val MILITARY = "Military"
        const val POLICE = "Police"
        const val MY_PR = "MY PR"
        const val MY_KAS = "My KAS"
        const val BRN = "BRN"
        const val COMPANY_WITHOUT_BRN = "Company w/o BRN"
    }

    /**
     * One AutopayData per form row, filled by buildFormRows; passData and
     * onButtonDatePickerClicked write values into it, hasInvalidInput reads its validity, and
     * onClick copies it into requestParams.
     */
    private val autopayDataList         = mutableListOf<AutopayData>()
    /**
     * Stays an empty entity until a bank is picked; its type drives the AMEX match check, and its
     * code and name go into the request.
     */
    private var selectedBank            = AutopayBankEntity()
    /**
     * Set through performUpdateOnSelectedCardType and sent as ccCardType; starts empty.
     */
    private var cardType                = ""
    /**
     * The last picked expiry. It is handed back to DatePickerDialog so the picker reopens on it,
     * shown as monthCode plus yearValue, and sent as monthId and yearValue.
     */
    private var expiryDate              = DateModel()
    /**
     * Reused across submit attempts; each submit overwrites the card, bank, expiry, owner and
     * email fields before serializing.
     */
    private var requestParams           = RequestParams()
    private var billEntity              = BillEntity()
    private var requestType             = ""


    /**
     * Adapter positions match the field constants, so notifyItemChanged and getItem take a field
     * constant directly.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Found by bill account number; its systemName filters the bank list and it is sent with the
     * submission.
     */
    private var customerAccount = CustomerAccountEntity()

    override fun getScreenName(): Screen =
        Screen("Autopay Screen")

    override fun getToolbarTitle(): String =
            getString(R.string.title_autopay)

    override fun getLayout(): Int =
            R.layout.activity_auto_pay

    /**
     * When extras exist, the bill extra must be present and be a BillEntity, or the cast throws;
     * without extras billEntity keeps its empty default.
     */
    override fun prepareData() {
        intent?.let { intent ->
            intent.extras?.let {
                billEntity      = it.getParcelable<Parcelable>(EXTRA_SELECTED_BILL_ENTITY) as BillEntity
            }
            // The request type extra is expected to be present, since it is assigned to a non-null
            // String.
            requestType     = intent.getStringExtra(REQUEST_TYPE)
        }
        // Must run after billEntity is read, because the lookup uses its billAccountNo.
        customerAccount     = dataFactory.getCustomerAccountByBillAccount(billEntity.billAccountNo)
    }


    override fun setupViews() {
        // The title check ignores case, while logAnalytics and the submit path compare requestType
        // exactly.
        if (requestType.equals("Registration", ignoreCase = true)) {
            text_title_lbl.text = getString(R.string.autopay_signup)
        } else {
            text_title_lbl.text = getString(R.string.autopay_modify)
        }
        // Both phrases must appear in text_terms, and each span covers the first occurrence. For
        // example, "Privacy Notice" found at offset 10 spans 10 to 24, because its length is 14.
        val str = text_terms.text.toString()
        val ss  = SpannableString(str)
        //color
        val startPN = ss.indexOf("Privacy Notice")
        val startTC = ss.indexOf("Terms & Conditions")
        val endIndexPN  = ss.indexOf("Privacy Notice") + "Privacy Notice".length
        val endIndexTC  = ss.indexOf("Terms & Conditions") + "Terms & Conditions".length
        ss.changeTextValueColor(R.color.secondary, startPN, endIndexPN)
        ss.changeTextValueColor(R.color.secondary, startTC, endIndexTC)

        //add click//
        val privacyNoticeSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/Documents/Privacy%20Notice.pdf"))
                startActivity(i)
            }
        }
        ss.setSpan(privacyNoticeSpan, startPN, endIndexPN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://provider.example/assets/pdf/Autopay_Terms_Conditions.pdf"))
                startActivity(i)
            }
        }

        ss.setSpan(termsSpan, startTC, endIndexTC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text_terms.text = ss
        // Without LinkMovementMethod the ClickableSpans would be coloured but would not receive
        // taps.
        text_terms.movementMethod = LinkMovementMethod.getInstance()
        // recyclerview //
        rv_auto_pay.adapter = adapter
        // Keeps the list out of nested scrolling, so it does not scroll on its own.
        ViewCompat.setNestedScrollingEnabled(rv_auto_pay, false)
        btn_submit.setOnClickListener(this@AutopayActivity)
        btn_cancel.setOnClickListener(this@AutopayActivity)
        // Rows are built before the bank list request goes out; the BANK_NAME picker later reads
        // dataFactory.autopayBanks.
        buildFormRows()

        showProgressDialog()
        apiManager.makeRequest(AutopayBankListRequest(this))
    }

    /**
     * Clears only the adapter; autopayDataList is appended to, so this relies on being called
     * once. Rows 5 and 7 get no errorMessage, so their AutopayData keeps its default.
     */
    private fun buildFormRows() {
        adapter.clear()
        autopayDataList.add(
            AutopayData(
                fieldId = CREDIT_CARD,
                title = getString(R.string.credit_card_lbl), hint = getString(
                    R.string.credit_card_hint
                ), errorMessage = getString(R.string.credit_card_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = BANK_NAME,
                title = getString(R.string.bank_name_lbl), hint = getString(
                    R.string.bank_name_hint
                ), errorMessage = getString(R.string.bank_name_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = CREDIT_CARD_EXPIRY_DATE,
                title = getString(R.string.credit_card_expiry_date_lbl), hint = getString(
                    R.string.credit_card_expiry_date_hint
                ), errorMessage = getString(R.string.credit_card_expiry_date_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = NAME_ON_CARD,
                title = getString(R.string.name_on_card_lbl), hint = getString(
                    R.string.name_on_card_hint
                ), errorMessage = getString(R.string.name_on_card_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = CARD_OWNER_ID_TYPE,
                title = getString(R.string.card_owner_id_type_lbl), hint = getString(
                    R.string.card_owner_id_type_hint
                ), errorMessage = getString(R.string.card_owner_id_type_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = CARD_OWNER_ID_NUMBER,
                title = getString(R.string.card_owner_id_lbl), hint = getString(
                    R.string.card_owner_id_hint
                )
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER,
                title = getString(R.string.relationship_lbl), hint = getString(
                    R.string.relationship_hint
                ), errorMessage = getString(R.string.relationship_error_msg)
            )
        )
        autopayDataList.add(
            AutopayData(
                fieldId = NOTIFICATION_EMAIL,
                title = getString(R.string.notification_email_lbl), hint = getString(
                    R.string.notification_email_hint
                )
            )
        )
        // Row order equals the field constants (0..7), so a field constant doubles as the list
        // index and adapter position. Fields 1, 2, 4 and 6 are picker rows (AutopayDropdownItem);
        // all others are text rows (AutopayItem). The casts in passData and onClick depend on this
        // split.
        autopayDataList.forEachIndexed { index, data ->
            when (index) {
                BANK_NAME,
                CREDIT_CARD_EXPIRY_DATE,
                CARD_OWNER_ID_TYPE,
                RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER-> adapter.add(AutopayDropdownItem(this@AutopayActivity, data))
                else -> {
                    // Only text rows receive the bill account number.
                    adapter.add(AutopayItem(this@AutopayActivity, data, billEntity.billAccountNo))
                }
            }
        }
    }

    /**
     * Checks autopay data if the user input is valid or not.
     * @return true if any user input is invalid; otherwise false
     */
    private fun hasInvalidInput(): Boolean {
        // Stops at the first invalid row; an empty list counts as valid and returns false.
        autopayDataList.forEach {
            if(!it.isValueValid) return true
        }
        return false
    }
    private fun updateSubmitButton() {
        // Enabled only when every row reports isValueValid.
        btn_submit.setState(!hasInvalidInput())
    }

    /**
     * Exact, case-sensitive match; any other requestType logs nothing.
     */
    private fun logAnalytics(success: Boolean) {
        if (requestType == "Registration") {
            if (success)
                googleAnalytics.logEvent(GAEvent("Success SIGN UP"))
            else
                googleAnalytics.logEvent(GAEvent("Failed SIGN UP"))
        } else if (requestType == "Modification") {
            if (success)
                googleAnalytics.logEvent(GAEvent("Success MODIFY"))
            else
                googleAnalytics.logEvent(GAEvent("Failed MODIFY"))
        }
    }

    /**
     * Both outcomes finish the activity from the dialog's top button; only an accepted result sets
     * RESULT_CODE first, so declines and failures return without it.
     */
    private fun createDialogListener(accepted: Boolean): CustomDialogOnClickListener {
        return object: CustomDialogOnClickListener{
            override fun onDialogTopButtonClicked() {
                if (accepted) setResult(RESULT_CODE)
                finish()
            }
        }
    }

    /**
     * Builds the picker choices for a field and opens a RadioButtonDialog, which reports the
     * choice back through passData.
     */
    override fun showDropDownList(fieldId: Int, selectedValue: String) {
        val valueList: List<Any> = when(fieldId){
            BANK_NAME -> {
                // For accounts whose systemName is "ICP" (any case), banks whose type is AMEX are
                // left out of the choices.
                if(customerAccount.systemName.equals("ICP", true))
                    dataFactory.autopayBanks.filter { !it.type.equals("AMEX", true) }
                else
                    dataFactory.autopayBanks
            }
            CARD_OWNER_ID_TYPE -> mutableListOf(
                NEW_NRIC, OLD_NRIC, PASSPORT, MILITARY, POLICE, MY_PR, MY_KAS, BRN, COMPANY_WITHOUT_BRN
            )
            RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER -> resources.getStringArray(R.array.relationship).asList()
            else -> Arrays.asList("Ooops something went wrong")
        }
        // If the bank list is still empty, for example before it has loaded, no dialog opens for
        // BANK_NAME.
        if(valueList.isNotEmpty()) {
            RadioButtonDialog(this, valueList, fieldId, selectedValue).show()
        }
    }

    /**
     * Implements Autopay Interface
     */
    override fun performUpdateOnSubmitButton() {
        updateSubmitButton()
    }

    /**
     * Stores the card type reported by a row and re-evaluates the submit button.
     */
    override fun performUpdateOnSelectedCardType(selectedCardType: String) {
        cardType = selectedCardType
        updateSubmitButton()
    }

    /**
     * Implements Datepicker Interface
     */
    override fun showDatePicker() {
        // Opens on the current expiryDate; the choice returns through onButtonDatePickerClicked.
        DatePickerDialog.newInstance(expiryDate).show(supportFragmentManager, "Autopay")
    }

    /**
     * Implements the interface AutoPayRadioGroupDialogInterface
     */
    override fun <T> passData(value: T, fieldId: Int) {
        // Writes a picked value into the matching row. Strings are stored as they are; a bank
        // entity is also kept in selectedBank, and the row shows its name.
        autopayDataList.forEach { autopayData ->
            if(autopayData.fieldId == fieldId){
                if(value is String) autopayData.value = value
                if (value is AutopayBankEntity) {
                    selectedBank    = value
                    autopayData.value   = selectedBank.name
                }
                // The field id is used as the adapter position here.
                adapter.notifyItemChanged(fieldId)
                // Special Case : When ID Type selected, then change formatting of Card owner ID
                if(fieldId == CARD_OWNER_ID_TYPE) {
                    (adapter.getItem(CARD_OWNER_ID_NUMBER) as AutopayItem).cardOwnerIdTypeListener.onCardOwnerIdTypeSelected(value.toString())
                    adapter.notifyItemChanged(CARD_OWNER_ID_NUMBER)
                }

            }
        }
    }

    override fun onButtonDatePickerClicked(date: DateModel) {
        expiryDate = date
        autopayDataList.forEach {data ->
            if(data.fieldId == CREDIT_CARD_EXPIRY_DATE){
                // The row shows monthCode and yearValue separated by a space, while the request
                // uses monthId from expiryDate.
                data.value = "${expiryDate.monthCode} ${expiryDate.yearValue}"
                adapter.notifyItemChanged(CREDIT_CARD_EXPIRY_DATE)
            }
        }
    }



    override fun onClick(v: View?) {
        when (v) {
            btn_submit -> {
                // Validates only rows with a bound view holder; rows not laid out return null and
                // keep their stored validity.
                autopayDataList.forEachIndexed { index, autopayData ->
                    val holder = rv_auto_pay.findViewHolderForAdapterPosition(index)

                    holder?.let { uiViewHolder ->
                        when(index){
                            CREDIT_CARD,
                            NAME_ON_CARD,
                            CARD_OWNER_ID_NUMBER,
                            NOTIFICATION_EMAIL -> {
                                val item = adapter.getItem(index) as AutopayItem
                                val textInputEditText: AppCompatEditText? = uiViewHolder.itemView.findViewById(R.id.edit_text_value)
                                if (textInputEditText != null) {
                                    val text            = textInputEditText.text.toString()
                                    val textError: AppCompatTextView = uiViewHolder.itemView.findViewById(R.id.text_error)
                                    // Passes the row's field constant along with the current text
                                    // and its error view.
                                    item.validateInput(index,text, textError)
                                }
                            }
                        }
                        // dropdown: content or error
                        val textDropdown: AppCompatTextView? = uiViewHolder.itemView.findViewById(R.id.text_dropdown_value)
                        // Any bound row with a dropdown value view shows its errorMessage when
                        // that value is empty.
                        textDropdown?.let {
                            val textDropdownError: AppCompatTextView = uiViewHolder.itemView.findViewById(R.id.text_dropdown_error)
                            if(textDropdown.text.isEmpty()) {
                                textDropdownError.text = autopayData.errorMessage
                            } else {
                                // add missing whitespace of text_dropdown_error
                                textDropdownError.text = " "
                            }
                        }
                    }
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                // Checked after the per-row validation above, so rows updated by validateInput
                // count in this decision.
                if(!hasInvalidInput()){
                    // check whether it is a valid payload
                    if((cardType != "AMEX" && selectedBank.type == "AMEX") || (cardType == "AMEX" && selectedBank.type != "AMEX")){
                        if (requestType == "Registration") {
                            googleAnalytics.logEvent(GAEvent("Invalid SIGN UP"))
                        } else if (requestType == "Modification") {
                            googleAnalytics.logEvent(GAEvent("Invalid MODIFY"))
                        }
                        showAlertDialog(DialogType.kAUTOPAY_DECLINE_SUBMISSION, createDialogListener(false))
                        return
                    }
                    // assign values to request params
                    requestParams.ccIssuerBank = selectedBank.code
                    requestParams.ccIssuerBankName = selectedBank.name
                    requestParams.ccCardType = cardType

                    // BANK_NAME has no branch because the bank fields come from selectedBank;
                    // expiry comes from expiryDate, not from the row text.
                    autopayDataList.forEachIndexed { index, autopayData ->
                        when(index)
                        {
                            CREDIT_CARD-> requestParams.ccNumber = autopayData.value
                            CREDIT_CARD_EXPIRY_DATE -> {
                                requestParams.ccExpiryMonth = expiryDate.monthId
                                requestParams.ccExpiryYear  = expiryDate.yearValue
                            }
                            NAME_ON_CARD -> requestParams.ccHolderName = autopayData.value
                            CARD_OWNER_ID_TYPE -> requestParams.ccOwnerIdType = autopayData.value
                            CARD_OWNER_ID_NUMBER -> requestParams.ccOwnIdVal = autopayData.value
                            RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER -> requestParams.ccOwnRelAcc = autopayData.value
                            NOTIFICATION_EMAIL -> requestParams.emailAddress = autopayData.value
                        }

                    }
                    // RequestParams becomes a JSON string and then a JSONObject, which is the body
                    // form AutopaySubmissionRequest takes.
                    val gson = Gson()
                    val json = gson.toJson(requestParams)
                    val jsonObject = JSONObject(json)
                    showProgressDialog()
                    apiManager.makeRequest(
                            AutopaySubmissionRequest(
                                    this,
                                    requestType,
                                    billEntity,
                                    customerAccount,
                                    jsonObject
                            )
                    )
                }
            }
            btn_cancel -> {
                // Cancel hides the keyboard and closes the screen, leaving the sign-up or
                // modification unsent.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                finish()
            }
        }
    }

    /**
     * Only the submission response triggers success handling; other requests, such as the bank
     * list, go to the base class alone.
     */
    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        super.onResponse(requestApi, jsonResponse)

        if (requestApi == RequestApi.kAUTOPAY_SUBMISSION) {
            logAnalytics(true)
            showAlertDialog(DialogType.kSUCCESS_AUTOPAY_SUBMISSION, createDialogListener(true))
        }
    }

    /**
     * Filtered errors go to validateErrorCode with no analytics. Otherwise the failure is logged,
     * two known codes map to their own dialogs, and any other code gets the generic failure
     * dialog.
     */
    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)
        if(shouldFilterError)
            validateErrorCode(jsonResponse, errorCode)
        else{
            logAnalytics(false)
            if(errorCode == ApiResponseCodes.kAUTOPAY_INVALID_CREDIT_CARD.code){
                showAlertDialog(DialogType.kAUTOPAY_INVALID_CREDIT_CARD, createDialogListener(false))
                return
            } else if(errorCode == ApiResponseCodes.kAUTOPAY_SR_NUMBER_ALREADY_EXIST.code){
                showAlertDialog(DialogType.kAUTOPAY_SR_NUMBER_ALREADY_EXIST, createDialogListener(false))
                return
            }
            showAlertDialog(DialogType.kFAILED_AUTOPAY_SUBMISSION, createDialogListener(false))
        }
    }

    /**
     * Logs a failed sign-up or modify for any request that fails this way, the bank list included.
     */
    override fun onErrorResponse(requestApi: RequestApi, error: VolleyError?) {
        super.onErrorResponse(requestApi, error)
        logAnalytics(false)
    }
}
