/*
 * Submits the customer's answer to a rewards offer to REWARDS_FORM. Most fields are copied from
 * dataFactory.selectedRewardEntity, so a reward must be selected before construction. The contact
 * number, installation day and keep-home-phone choice come from the caller. All values sit flat in
 * the base parameter object rather than under a nested block, and are fixed once in the init
 * block. The reply is judged by the UpdateStatus string inside response.Response.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.utility.Global

import org.json.JSONException
import org.json.JSONObject

/**
 * Submit Rewards item
 */
class RewardsFormRequest(
    apiResponseListener: ApiResponseListener?,
    _contactNumber: String,
    _installationDay: String,
    _maintainHomePhoneNo: String
) : BaseRequest(
    ApiPath.REWARDS_FORM,
    RequestApi.kREWARDS_FORM,
    apiResponseListener
) {

    /**
     * These key properties must stay above the init block. Kotlin runs property initializers and
     * init blocks in source order, so moving init above them would make getRequestParameters run
     * while the keys are still null.
     */
    private val custIdTypeKey = "CustIdType"
    private val custIdNumKey = "CustIdNum"
    private val custNameKey = "CustName"
    private val custNewNameKey = "CustNewName"
    private val serviceIdKey = "ServiceID"
    private val delNumberKey = "DELNumber"
    private val billingAccountNumKey = "BillingAcctNum"
    private val emailNewKey = "EmailNew"
    private val phoneNewKey = "PhoneNew"
    private val bipOfferTypeKey = "BIPOfferType"
    private val custResponseKey = "CustResponse"
    private val maintainDelKey = "MaintainDEL"
    private val preferredDayKey = "PreferredDay"
    private val moreDetailsKey = "MoreDetails"

    /**
     * These are copied from the constructor arguments. Like the keys, they are set before init
     * runs, so the parameter builder can read them.
     */
    private val contactNumber = _contactNumber
    private val installationDay = _installationDay
    private val maintainHomePhoneNumber = _maintainHomePhoneNo

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = getBaseRequestParameters()

        // The puts run in order inside one try block. A JSONException part way through leaves the
        // keys already added in place, and the request is built without the rest.
        try {
            requestParams.put(
                custIdTypeKey,
                dataFactory.selectedRewardEntity.custIdType
            )
            requestParams.put(
                custIdNumKey,
                dataFactory.selectedRewardEntity.custIdNum
            )
            requestParams.put(
                custNameKey,
                dataFactory.selectedRewardEntity.custName
            )
            requestParams.put(
                custNewNameKey,
                dataFactory.selectedRewardEntity.custName
            )
            requestParams.put(
                serviceIdKey,
                dataFactory.selectedRewardEntity.serviceId
            )
            requestParams.put(
                delNumberKey,
                dataFactory.selectedRewardEntity.delNumber
            )
            requestParams.put(
                billingAccountNumKey,
                dataFactory.selectedRewardEntity.billingAccNum
            )
            requestParams.put(
                emailNewKey,
                dataFactory.selectedRewardEntity.emailNew
            )
            // The phone number comes from the caller's contactNumber, not from the selected reward
            // entity.
            requestParams.put(phoneNewKey, contactNumber)
            requestParams.put(
                bipOfferTypeKey,
                dataFactory.selectedRewardEntity.bipOfferType
            )
            // CustResponse and MoreDetails are always sent as "Y", whatever the caller passes.
            requestParams.put(custResponseKey, "Y")
            requestParams.put(maintainDelKey, maintainHomePhoneNumber)
            requestParams.put(preferredDayKey, installationDay)
            requestParams.put(moreDetailsKey, "Y")

        } catch (je: JSONException) {
            Global.eLog(
                TAG,
                "deliverResponse JSONException je: " + je.localizedMessage
            )
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)
        if (!isResponseHasError) {
            try {
                val jsonObject = jsonResponse.getJSONObject("response")
                val responseObject = jsonObject.getJSONObject("Response")

                // Only a string value of "true" counts as success
                val updateStatus = responseObject.get("UpdateStatus") as? String

                // A JSON boolean true fails the as? String cast, becomes null and then "", and so
                // ends in onResponseWithError; the text "TRUE" succeeds. A missing UpdateStatus
                // makes get throw and goes to onErrorResponse.
                if ((updateStatus ?: "")
                        .equals("true", ignoreCase = true)) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    apiResponseListener.onResponseWithError(
                        requestApi,
                        jsonResponse,
                        ApiResponseCodes.kGENERIC_ERROR.code, false)
                }

            } catch (je: JSONException) {
                apiResponseListener.onErrorResponse(requestApi, null)
                Global.eLog(
                    TAG,
                    "deliverResponse JSONException je: " + je.localizedMessage
                )
            }
        }
    }
}
