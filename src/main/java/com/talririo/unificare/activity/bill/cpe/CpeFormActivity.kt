/*
 * Shows a form for an equipment upgrade request, built from a change flag and a CpeInfoEntity
 * passed in the launching intent. setupViews fills a Groupie list with one or two equipment cards,
 * and each card gets this activity as its CpeFormInterface. onCpeOptionSelected stores the chosen
 * option and seeds requestParams from its details. The submit click logs analytics and calls
 * callSubmitCpeApi, which adds customer fields to those params and sends CpeSubmitRequest. The
 * response either shows a success dialog or opens CpeResultActivity, and every finishing path
 * returns RESULT_CODE to the caller.
 */
package com.talririo.unificare.activity.bill.cpe

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.google.gson.Gson
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.bill.cpe.viewholder.CpeFormEquipmentItem
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.CpeSubmitRequest
import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.GAEventLabel
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.setState
import com.talririo.unificare.utility.extensions.validate
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.viewmodel.CpeChangeFlag
import com.talririo.unificare.viewmodel.CpeFormEquipmentItemViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_cpe_form.*

import org.json.JSONException
import org.json.JSONObject

class CpeFormActivity : BaseActivity(), CpeFormInterface {

	//#region *** vars ***
	private lateinit var cpeChangeFlag: CpeChangeFlag

	private val groupAdapter: GroupAdapter<ViewHolder> = GroupAdapter()
	private var cpeInfoEntity: CpeInfoEntity = CpeInfoEntity()
	/**
	 * Set only in onCpeOptionSelected; submit and onResponse read it, so they rely on an option
	 * having been chosen first.
	 */
	private lateinit var selectedOption: CpeFormEquipmentItemOptionsData
	/**
	 * Replaced on each option selection with the option's details, then extended with customer
	 * fields at submit time.
	 */
	private var requestParams: JSONObject = JSONObject()
	//#endregion

	override fun getLayout(): Int = R.layout.activity_cpe_form

	override fun prepareData() {
		this.intent?.let {
			val extras = it.extras
			// Read directly from the intent, while the entity below is read only when the extras
			// bundle is present; otherwise the default CpeInfoEntity stays.
			cpeChangeFlag = it.getSerializableExtra(EXTRA_CPE_CHANGE_FLAG) as CpeChangeFlag
			if (extras != null){
				cpeInfoEntity = extras.getParcelable(EXTRA_CPE_INFO_ENTITY) as CpeInfoEntity
			}
		}
	}

	override fun getScreenName(): Screen {
		return Screen("CPE Form Screen")
	}

	override fun getToolbarTitle(): String {
		return getString(R.string.title_turbo_upgrade)
	}

	override fun setupViews() {
		// Local flag captured by the phone and radio listeners below, so both see the same terms
		// state.
		var isTermsAgreed  = false

		header_img_icon.setImageResource(R.mipmap.ic_light_bulb)
		header_textview_title.visibility = View.GONE
		header_textview_message.visibility = View.VISIBLE
		header_textview_message.text = String.format(getString(R.string.cpe_form_header_message),cpeInfoEntity.speed)


		groupAdapter.clear()

		// Resets the shared selection state so a rebuilt list starts with no chosen option.
		dataFactory.setSelectedCpeOptionPosition(0)
		dataFactory.setIsSelectedCpeOptionSelected(false)

		// BTU and RG each add one card; BTU_RG adds a BTU card followed by an RG card, both
		// carrying the combined flag.
		when (cpeChangeFlag) {
			CpeChangeFlag.BTU -> {
				val model = CpeFormEquipmentItemViewModel(cpeChangeFlag, CpeUiFlag.BTU_UI)
				groupAdapter.add(CpeFormEquipmentItem(this,model))
			}
			CpeChangeFlag.RG -> {
				val model = CpeFormEquipmentItemViewModel(cpeChangeFlag, CpeUiFlag.RG_UI)
				groupAdapter.add(CpeFormEquipmentItem(this,model))
			}
			CpeChangeFlag.BTU_RG ->{
				var model = CpeFormEquipmentItemViewModel(cpeChangeFlag, CpeUiFlag.BTU_UI)
				groupAdapter.add(CpeFormEquipmentItem(this,model))

				model = CpeFormEquipmentItemViewModel(cpeChangeFlag, CpeUiFlag.RG_UI)
				groupAdapter.add(CpeFormEquipmentItem(this,model))
			}
		}

		cpe_form_recyclerview_equipments.addItemDecoration(CardRecyclerViewDecoration(Global.convertDpToPx(this,7)))
		cpe_form_recyclerview_equipments.adapter = groupAdapter

		cpe_form_text_name_value.text = cpeInfoEntity.customerName

		cpe_form_text_email_value.text = cpeInfoEntity.emailExisting
		cpe_form_text_phone_value.setText(cpeInfoEntity.phoneExisting)
		// The submit button is enabled only when terms are agreed and the phone passes PHONE_NO
		// validation; this recheck runs on every edit.
		cpe_form_text_phone_value.onChange {
			val validationResponse = cpe_form_text_phone_value.text.toString().validate(ValidationType.PHONE_NO)
			cpe_form_button_submit.setState(isTermsAgreed && validationResponse.isValid)
			cpe_form_text_password_error.text = validationResponse.errorMessage
		}


		//-- -- -- -- handle terms & conditions radio
		val term = getString(R.string.cpe_form_terms)
		val spannableString = SpannableString(term)

		val flaggedTermString = "Terms & Conditions"
		// The span covers only the "Terms & Conditions" substring of the localized string, so the
		// rest of the radio label stays plain text.
		val termsStartIndex : Int = spannableString.indexOf(flaggedTermString)
		val termsEndIndex : Int = spannableString.indexOf(flaggedTermString) + flaggedTermString.length
		spannableString.setSpan(object: ClickableSpan(){
			override fun onClick(view: View) {
				val intent= Intent(Intent.ACTION_VIEW, Uri.parse("https://provider.example/lsds/assets/documents/termsandconditions.pdf"))
				startActivity(intent)
			}
		}, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		cpe_form_radiobutton_terms.text = spannableString
		// LinkMovementMethod is what sends taps inside the text to the ClickableSpan; without it
		// the link would not respond.
		cpe_form_radiobutton_terms.movementMethod = LinkMovementMethod.getInstance()
		cpe_form_radiobutton_terms.setOnClickListener(object: View.OnClickListener{
			override fun onClick(view: View?) {
				// The checked state is driven by isTermsAgreed rather than left to the radio
				// button, so each tap toggles it on and off.
				cpe_form_radiobutton_terms.isChecked = !isTermsAgreed
				isTermsAgreed = !isTermsAgreed

				cpe_form_button_submit.setState(isTermsAgreed && cpe_form_text_phone_value.text.toString().validate(ValidationType.PHONE_NO).isValid)
			}
		})

		// Starts disabled until both the phone and terms conditions hold.
		cpe_form_button_submit.setState(false)
		cpe_form_button_submit.setOnClickListener(object: View.OnClickListener{
			override fun onClick(view: View?) {
				// selectedOption is lateinit, so an option must have come through
				// onCpeOptionSelected before submit is clicked.
				when(selectedOption.cpeFlag){
					// BTU logs a fixed label, while RG and BTU_RG put the option's description in
					// the label.
					CpeChangeFlag.BTU ->{
						googleAnalytics.logEventWithValue(GAEvent("Turbo Upgrade for you-BTU replacement only"),"",
							GAEventLabel("SUBMIT click"))
					}
					CpeChangeFlag.RG -> {
						googleAnalytics.logEventWithLabel(GAEvent("Turbo Upgrade for you-RG replacement only"),
							selectedOption.description +" & SUBMIT CLICK")
					}
					CpeChangeFlag.BTU_RG -> {
						googleAnalytics.logEventWithLabel(GAEvent(" Turbo Upgrade for you-BTU + RG Replacement"),
							selectedOption.description +" & SUBMIT CLICK")
					}
				}

				callSubmitCpeApi()
			}
		})
	}

	/**
	 * The progress dialog is shown before the params are built, so it covers the whole request.
	 */
	private fun callSubmitCpeApi() {
		showProgressDialog()
		try {
			// These puts go into the JSONObject seeded from the selected option's details; keys
			// with the same name overwrite the option's values.
			requestParams.put(kSERVICE_ID, cpeInfoEntity.serviceID)
			requestParams.put(kID_TYPE, dataFactory.getLoginResponse().userProfile.idType)
			requestParams.put(kID_NUMBER, dataFactory.getLoginResponse().userProfile.idValue)
			requestParams.put(kCUSTOMER_NAME, cpeInfoEntity.customerName)
			requestParams.put(kBILLING_ACCT_NO, cpeInfoEntity.billingAcctNumber)
			val latestMobileNumberFromEditText = cpe_form_text_phone_value.text.toString()
			val mobileNumberFromResponse = cpeInfoEntity.phoneExisting
			// PhoneNew is sent empty when the number was not edited: existing "0123" with edit
			// text "0123" sends "", while edit text "0456" sends "0456".
			val newNumberIfUpdated = if(mobileNumberFromResponse == latestMobileNumberFromEditText) "" else latestMobileNumberFromEditText
			requestParams.put(kPHONE_EXISTING, cpeInfoEntity.phoneExisting)
			requestParams.put(kPHONE_NEW, newNumberIfUpdated)
			requestParams.put(kHOMELINE, cpeInfoEntity.delNumber)
		}catch (e: JSONException){
			Global.eLog(TAG,"prepareRequest JSONException $e")
		}
		val request = CpeSubmitRequest(this,requestParams)
		apiManager.makeRequest(request)
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Matches the startActivityForResult in onResponse. CpeResultActivity.RESULT_CODE
			// closes this screen too and passes RESULT_CODE up.
			CpeResultActivity.REQUEST_CODE -> {
				when (resultCode) {
					CpeResultActivity.RESULT_CODE -> {
						// Passes the result chain upward, so the screen that opened this form can
						// close as well.
						setResult(RESULT_CODE)
						finish()
					}
				}
			}
		}
	}

	companion object {
		const val EXTRA_CPE_CHANGE_FLAG = "extra_cpe_change_flag"
		const val EXTRA_CPE_INFO_ENTITY = "extra_cpe_info_entity"
		/**
		 * Request and result codes used between this form, the screen that opens it and
		 * CpeResultActivity.
		 */
		const val REQUEST_CODE = 33333
		const val RESULT_CODE = 44444
		const val kSERVICE_ID = "ServiceID"
		const val kID_TYPE = "CustIdType"
		const val kID_NUMBER = "CustIdNum"
		const val kCUSTOMER_NAME = "CustName"
		const val kBILLING_ACCT_NO = "BillingAcctNum"
		const val kPHONE_EXISTING = "PhoneExisting"
		const val kPHONE_NEW = "PhoneNew"
		const val kHOMELINE = "Homeline"
	}

	override fun onCpeOptionSelected(option: CpeFormEquipmentItemOptionsData) {
		selectedOption = option

		// Gson turns the option's details into a JSON string, which is parsed into a new
		// JSONObject, dropping any params from an earlier selection.
		val gson = Gson()
		val reqString = gson.toJson(selectedOption.details)
		requestParams = JSONObject(reqString)
	}

	override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
		super.onResponse(requestApi, jsonResponse)

		// When the BTU, RG and combined responses are all "N" (case ignored), the flow ends here
		// with a success dialog and no result screen.
		if(selectedOption.details.BTUResponse.equals("N",true) && selectedOption.details.RGResponse.equals("N",true) && selectedOption.details.RGBTUResponse.equals("N",true)) {
			showAlertDialog(DialogType.kSUCCESS_CPE_SUBMIT,object: CustomDialogOnClickListener {
				override fun onDialogTopButtonClicked() {
					setResult(RESULT_CODE)
					finish()
				}});
			return
		}

		// In every other case the result screen opens for a result, and onActivityResult handles
		// its RESULT_CODE.
		val intent = Intent(this, CpeResultActivity::class.java)
		intent.putExtra(CpeFormActivity.EXTRA_CPE_INFO_ENTITY, cpeInfoEntity)
		startActivityForResult(intent, CpeResultActivity.REQUEST_CODE)
	}

	override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
		super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)

		// Filtered errors go to the base error handling and leave this screen open.
		if (shouldFilterError) {
			validateErrorCode(jsonResponse, errorCode)
			return
		}
		// Unfiltered errors show an error dialog whose button finishes with RESULT_CODE, the same
		// as the success path.
		showAlertDialog(DialogType.kCPE_ERROR, object: CustomDialogOnClickListener {
			override fun onDialogTopButtonClicked() {
				setResult(RESULT_CODE)
				finish()
			}});
	}
}
