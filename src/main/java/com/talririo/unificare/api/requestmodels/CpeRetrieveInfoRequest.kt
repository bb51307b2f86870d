/*
 * Fetches the customer's CPE information from CPE_RETRIEVE_INFO and stores it in dataFactory. Its
 * parameters are the same CpeSwapParams block as the check request, holding the ID type and number
 * from the login profile and built once at construction. On a reply without a base-class error,
 * the CustomerInfoBIP array is passed to dataFactory. The listener is told of success only if the
 * stored list then holds at least one entry.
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
 * Get a list of routers available for a user
 */
class CpeRetrieveInfoRequest(apiResponseListener: ApiResponseListener) : BaseRequest (
        ApiPath.CPE_RETRIEVE_INFO,
        RequestApi.kCPE_RETRIEVE_INFO,
        apiResponseListener) {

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

                // The array is handed over before the size check, so an empty array still replaces
                // the list. A missing response, Response or CustomerInfoBIP key throws before this
                // call and leaves the earlier list untouched.
                dataFactory.setCpeInfoList(jsonObject.getJSONArray("CustomerInfoBIP"))

                if (dataFactory.cpeInfoList.size > 0) {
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
