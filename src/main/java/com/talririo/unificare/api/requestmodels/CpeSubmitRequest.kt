/*
 * Sends a CPE swap update to CPE_SUBMIT and reports whether the server accepted it. Unlike the
 * check and retrieve requests, it does not read the login profile. The caller supplies the whole
 * CpeSwapParams object, which is placed next to the base parameters when the object is
 * constructed.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.utility.Global

import org.json.JSONException
import org.json.JSONObject

class CpeSubmitRequest constructor(apiResponseListener: ApiResponseListener, private val cpeUpdateParams: JSONObject) : BaseRequest(ApiPath.CPE_SUBMIT, RequestApi.kCPE_SUBMIT, apiResponseListener) {

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = getBaseRequestParameters()
        try {
            requestParams.put("CpeSwapParams", cpeUpdateParams)

        } catch (je: JSONException) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)
        if (!isResponseHasError) {
            try {
                val jsonObject = jsonResponse.getJSONObject("response").getJSONObject("Response")

                // Success needs UpdateStatus to read "true" in any case. A missing key, or a
                // missing response or Response object, raises JSONException and reaches
                // onErrorResponse with a null second argument instead.
                if (jsonObject.getString("UpdateStatus").equals("true", ignoreCase = true)) {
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
