/*
 * Asks the shared autopay submit/terminate path to end autopay for one billing account, with
 * RequestType fixed to "Termination". The identifiers come straight from the constructor and are
 * placed in the base parameters during init. deliverResponse follows the submission flow: a valid
 * SR number means success, and otherwise the status code selects an error for onResponseWithError.
 */
package com.talririo.unificare.api.requestmodels

import com.google.gson.Gson
import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.responsemodels.autopay.AutopayResponseEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.extensions.isValid
import org.json.JSONException
import org.json.JSONObject

class AutopayTerminationRequest(
    apiResponseListener: ApiResponseListener, private val idType: String, private val idValue: String,
    private val billingAccountNo: String, private val systemName: String
) : BaseRequest(ApiPath.AUTOPAY_SUBMIT_TERMINATE, RequestApi.kAUTOPAY_TERMINATION,
    apiResponseListener
) {

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = baseRequestParameters

        try {
            requestParams
                .put("idType", idType)
                .put("idValue", idValue)
                .put("BillingAccountNo", billingAccountNo)
                .put("SystemName", systemName)
                .put("RequestType", "Termination")

        } catch (je: JSONException) {
            // The exception is only logged. Any keys already put remain, and the object is still
            // returned.
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        try {
            // This is read after super.deliverResponse. A flagged error produces no listener call
            // from this method.
            if (!isResponseHasError) {
                val responseDataObj = jsonResponse.getJSONObject("response")

                val autopayResponse = Gson().fromJson(responseDataObj.toString(), AutopayResponseEntity::class.java)
                // Success depends on the SR number alone. The status code is read only when the SR
                // number is not valid.
                if (autopayResponse.response.mSrNumber.isValid()) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    val apiResponseStatusCode = autopayResponse.status.mCode
                    val responseErrorCode: ApiResponseCodes
                    // Only the SR-already-exists code has its own mapping here. The invalid-card
                    // code that submission handles falls to kGENERIC_ERROR like any other code.
                    if (apiResponseStatusCode == "DEAI-BUSINESS_ERROR-017") {
                        responseErrorCode = ApiResponseCodes.kAUTOPAY_SR_NUMBER_ALREADY_EXIST

                        apiResponseListener.onResponseWithError(
                            requestApi, jsonResponse,
                            responseErrorCode.getCode(), false
                        )
                    } else {
                        apiResponseListener.onResponseWithError(
                            requestApi, jsonResponse,
                            ApiResponseCodes.kGENERIC_ERROR.code, false
                        )
                    }
                }
            }
        } catch (je: JSONException) {
            // A missing "response" key throws and is reported through onErrorResponse with a null
            // payload, instead of through onResponseWithError.
            apiResponseListener.onErrorResponse(requestApi, null)
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
        }

    }
}
