/*
 * Fetches the plans available for a plan change, sending only idType on top of the base
 * parameters. deliverResponse stores the "plans" array in dataFactory. It reports success only if
 * the stored list holds at least one plan.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.utility.Global
import org.json.JSONException
import org.json.JSONObject

class ChangePlanProductsRequest(
    apiResponseListener: ApiResponseListener,
    private val idType: String
) : BaseRequest(ApiPath.CHANGE_PLAN_PRODUCTS, RequestApi.kCHANGE_PLAN_PRODUCTS, apiResponseListener) {

    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        val requestParams = baseRequestParameters

        try {
            // If this put throws, the exception is only logged and the parameters go out without
            // idType.
            requestParams.put("idType", idType)

        } catch (je: JSONException) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.localizedMessage)
        }

        return requestParams
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        try {
            if (!isResponseHasError) {
                val responseDataObj = jsonResponse.getJSONObject("response")

                dataFactory.setChangePlanProducts(responseDataObj.getJSONArray("plans"))
                // The size is read back from dataFactory, so an empty "plans" array of size 0 is
                // reported as kGENERIC_ERROR rather than success.
                if (dataFactory.changePlanProducts.size > 0) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    apiResponseListener.onResponseWithError(
                        requestApi, jsonResponse,
                        ApiResponseCodes.kGENERIC_ERROR.code, false
                    )
                }
            }
        } catch (je: JSONException) {
            // Reached when "response" or "plans" is missing, and reported with a null payload.
            apiResponseListener.onErrorResponse(requestApi, null)
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.localizedMessage)
        }

    }
}
