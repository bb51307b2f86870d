/*
 * Submits the caller's SLOF object nested under "SLOF" and stores the returned reference number.
 * Unlike the other requests, deliverResponse applies no content check. Any "Data" value under
 * "response" counts as success once it is saved to dataFactory.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.utility.Global
import org.json.JSONException
import org.json.JSONObject

class ChangePlanSlofRequest(
    apiResponseListener: ApiResponseListener,
    private val slofRequestParams: JSONObject
) : BaseRequest(ApiPath.CHANGE_PLAN_SLOF, RequestApi.kCHANGE_PLAN_SLOF, apiResponseListener) {

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = baseRequestParameters

        try {
            requestParams.put("SLOF", slofRequestParams)

        } catch (je: JSONException) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        try {
            // This is read after the base handling. A flagged error leaves slofReferenceNumber
            // untouched.
            if (!isResponseHasError) {
                val slofReferenceNumber = jsonResponse.getJSONObject("response")
                    .getString("Data")

                // The value is stored before onResponse, so the listener can already read
                // slofReferenceNumber from dataFactory.
                dataFactory.slofReferenceNumber = slofReferenceNumber

                apiResponseListener.onResponse(requestApi, jsonResponse)
            }
        } catch (je: JSONException) {
            // A missing "response" or "Data" key skips both the store and onResponse.
            apiResponseListener.onErrorResponse(requestApi, null)
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
        }

    }
}
