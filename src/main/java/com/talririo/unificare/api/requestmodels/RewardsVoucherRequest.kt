/*
 * Loads the customer's reward vouchers from REWARDS_VOUCHER into dataFactory. It sends only the
 * base parameters, with nothing added. Unlike the CPE requests, it reads the vouchers array
 * straight from the response object, with no nested Response level.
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
 * Get rewards vouchers
 */
class RewardsVoucherRequest(apiResponseListener: ApiResponseListener) :
    BaseRequest(
        ApiPath.REWARDS_VOUCHER,
        RequestApi.kREWARDS_VOUCHER,
        apiResponseListener
    ) {
    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        return getBaseRequestParameters()
    }

    public override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)
        if (!isResponseHasError) {
            try {
                val jsonObject = jsonResponse.getJSONObject("response")
                // The array is stored before the size check, which reads it back through
                // rewardsVouchers. If response or vouchers is missing, the JSONException skips
                // this call and leaves the earlier list as it was.
                dataFactory
                    .setRewardsVouchersList(jsonObject.getJSONArray("vouchers"))

                if (dataFactory.rewardsVouchers.size > 0) {
                    apiResponseListener.onResponse(
                        requestApi, jsonResponse)
                } else {
                    // An empty list is reported with k800 rather than the generic code used by the
                    // other requests.
                    apiResponseListener.onResponseWithError(
                        requestApi,
                        jsonResponse,
                        ApiResponseCodes.k800.code,
                        false
                    )
                }
            } catch (je: JSONException) {
                apiResponseListener.onErrorResponse(
                    requestApi,
                    null
                )
                Global.eLog(
                    TAG,
                    "deliverResponse JSONException je: " + je.localizedMessage
                )
            }
        }
    }
}
