/*
 * Requests the autopay bank list and reports success only when a non-empty bank list arrives. The
 * parameters are just the base ones, built in init. deliverResponse runs the base handling first.
 * Then, when no error was flagged, it stores "banks" in dataFactory and picks the listener
 * callback.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.utility.Global
import org.json.JSONException
import org.json.JSONObject

class AutopayBankListRequest(apiResponseListener: ApiResponseListener) : BaseRequest(
    ApiPath.AUTOPAY_BANK_LIST,
    RequestApi.kAUTOPAY_BANK_LIST,
    apiResponseListener
) {

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        return baseRequestParameters
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        try {
            if (!isResponseHasError) {
                val responseDataObj = jsonResponse.getJSONObject("response")

                dataFactory.setAutopayBanks(responseDataObj.getJSONArray("banks"))
                // The count is read back from dataFactory after storing, so an empty "banks" array
                // is reported as a generic error.
                if (dataFactory.autopayBanks.size > 0) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    apiResponseListener.onResponseWithError(
                        requestApi, jsonResponse,
                        ApiResponseCodes.kGENERIC_ERROR.code, false
                    )
                }
            }
        } catch (je: JSONException) {
            // A missing "response" or "banks" key lands here and is reported with a null payload.
            apiResponseListener.onErrorResponse(requestApi, null)
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
        }

    }
}
