/*
 * Submits an autopay request to the shared submit/terminate path, with the caller's RequestType
 * and card details nested under "GetCreditCardInfoRequest". The parameters are built once in init
 * from the customer account and the bill. In deliverResponse, success is decided by a valid SR
 * number in the parsed AutopayResponseEntity. Otherwise the status code picks a specific or a
 * generic error code for onResponseWithError.
 */
package com.talririo.unificare.api.requestmodels

import com.google.gson.Gson
import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.responsemodels.BillEntity
import com.talririo.unificare.api.responsemodels.CustomerAccountEntity
import com.talririo.unificare.api.responsemodels.autopay.AutopayResponseEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.extensions.isValid
import org.json.JSONException
import org.json.JSONObject

class AutopaySubmissionRequest(
    apiResponseListener: ApiResponseListener,
    private val requestType: String,
    private val billEntity: BillEntity,
    private val customerAccountEntity: CustomerAccountEntity,
    private val requestParams: JSONObject
) : BaseRequest(ApiPath.AUTOPAY_SUBMIT_TERMINATE, RequestApi.kAUTOPAY_SUBMISSION, apiResponseListener) {

    init {
        // This runs in init, after the constructor properties are assigned, so the builder can
        // read billEntity, customerAccountEntity and requestParams.
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestObj = baseRequestParameters

        try {
            requestObj
                .put("idType", customerAccountEntity.primaryCustomerIdType)
                .put("idValue", customerAccountEntity.customerIdNumber)
                .put("BillingAccountNo", billEntity.billAccountNo)
                .put("SystemName", customerAccountEntity.systemName)
                .put("RequestType", requestType)
                .put("GetCreditCardInfoRequest", requestParams)

        } catch (je: JSONException) {
            // A failing put is only logged. Keys put before it stay, and the object is still
            // returned and sent.
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestObj
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        try {
            // This flag is checked after super.deliverResponse runs. When it is set, this method
            // makes no listener call.
            if (!isResponseHasError) {
                val responseDataObj = jsonResponse.getJSONObject("response")

                val autopayResponse = Gson().fromJson(responseDataObj.toString(), AutopayResponseEntity::class.java)
                // The status code is consulted only when the SR number is not valid, so a valid SR
                // number means success whatever the status says.
                if (autopayResponse.response.mSrNumber.isValid()) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    val apiResponseStatusCode = autopayResponse.status.mCode
                    val responseErrorCode: ApiResponseCodes
                    // Two known status codes map to their own ApiResponseCodes. Any other code,
                    // including a null one, falls to kGENERIC_ERROR. Every error path passes false
                    // as the last argument.
                    if (apiResponseStatusCode == "DEAI-OSES-100") {
                        responseErrorCode = ApiResponseCodes.kAUTOPAY_INVALID_CREDIT_CARD

                        apiResponseListener.onResponseWithError(
                            requestApi, jsonResponse,
                            responseErrorCode.getCode(), false
                        )
                    } else if (apiResponseStatusCode == "DEAI-BUSINESS_ERROR-017") {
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
            apiResponseListener.onErrorResponse(requestApi, null)
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
        }

    }
}
