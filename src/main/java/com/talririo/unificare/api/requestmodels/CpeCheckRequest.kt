/*
 * Asks the CPE_CHECK endpoint whether the logged-in customer has a CPE, and turns the answer into
 * one of three listener calls. The init block builds the parameters once, from the customer's ID
 * type and number in dataFactory's login profile. A login response must therefore already be in
 * place when the request is constructed. deliverResponse lets the base class handle the reply
 * first, and reads the body only when isResponseHasError stays false.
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
 * Checks whether the customer has a CPE
 */
class CpeCheckRequest(apiResponseListener: ApiResponseListener) :
    BaseRequest(
        ApiPath.CPE_CHECK,
        RequestApi.kCPE_CHECK,
        apiResponseListener
    ) {
    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = getBaseRequestParameters()
        val cpeSwapParams = JSONObject()
        try {
            cpeSwapParams.put("CustIdType", dataFactory.loginResponse.userProfile.idType)
            cpeSwapParams.put("CustIdNum", dataFactory.loginResponse.userProfile.idValue)
            requestParams.put("CpeSwapParams", cpeSwapParams)

        } catch (je: JSONException) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)
        if (!this.isResponseHasError) {
            try {
                val jsonObject = jsonResponse.getJSONObject("response").getJSONObject("Response")

                // HasCPE is compared without regard to case, so "TRUE" or "True" succeeds; "false"
                // or any other text goes to onResponseWithError with the generic code.
                if (jsonObject.getString("HasCPE").equals("true", ignoreCase = true)) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    apiResponseListener.onResponseWithError(requestApi, jsonResponse, ApiResponseCodes.kGENERIC_ERROR.code, false)
                }

            } catch (je: JSONException) {
                apiResponseListener.onErrorResponse(requestApi, null)
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
            }

        }
    }
}
