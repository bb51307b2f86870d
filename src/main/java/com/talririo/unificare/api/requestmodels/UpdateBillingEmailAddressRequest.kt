/*
 * Builds the request that changes a bill's email address and reads the reply. The constructor
 * fills requestParameters once from getRequestParameters, which adds either an ICP-shaped or a
 * NOVA-shaped object under UpdateBillingProfileRequest, depending on the account's systemName.
 * deliverResponse lets the base class handle the reply first, then reports success only when the
 * reply carries a non-empty SRNumber.
 */
package com.talririo.unificare.api.requestmodels

import com.talririo.unificare.api.ApiPath
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.ApiResponseListener
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.responsemodels.BillEntity
import com.talririo.unificare.api.responsemodels.CustomerAccountEntity
import com.talririo.unificare.utility.Global
import org.json.JSONException
import org.json.JSONObject

class UpdateBillingEmailAddressRequest(apiResponseListener: ApiResponseListener,
                                       private val customerAccountEntity: CustomerAccountEntity,
                                       private val billEntity: BillEntity,
                                       private val newBillingEmailAddress: String) :
        BaseRequest(ApiPath.UPDATE_BILLING_EMAIL_ADDRESS, RequestApi.kUPDATE_BILLING_EMAIL_ADDRESS, apiResponseListener) {

    /**
     * Runs after the constructor properties are assigned, so the entities and the new address are
     * read here, once, into the stored parameters.
     */
    init {
        requestParameters = getRequestParameters()
    }

    override fun getRequestParameters(): JSONObject {
        var requestObject = this.getBaseRequestParameters()
        try {
            // The match ignores case, so "nova" selects the NOVA body; any other systemName adds
            // no UpdateBillingProfileRequest key, and only the base parameters are sent.
            when {
                customerAccountEntity.systemName.equals("ICP", ignoreCase = true) -> requestObject.put("UpdateBillingProfileRequest", this.buildIcpRequestParams())
                customerAccountEntity.systemName.equals("NOVA", ignoreCase = true) -> requestObject.put("UpdateBillingProfileRequest", this.buildNovaRequestParams())
            }
        } catch (je: JSONException) {
            Global.eLog(TAG, "getRequestParameters JSONException je: ${je.localizedMessage}")
        }
        return requestObject
    }

    private fun buildIcpRequestParams(): JSONObject {
        return try {
            JSONObject().apply {
                put("SystemName", "ICP")
                put("BillingAccountNo", billEntity.billAccountNo)
                put("IdValue", customerAccountEntity.customerIdNumber)
                put("IdType", customerAccountEntity.primaryCustomerIdType)
                put("TMBEmailAddress", newBillingEmailAddress)
            }
        } catch (je: JSONException) {
            Global.eLog(TAG, "getIcpRequestParams JSONException je: ${je.localizedMessage}")
            // On failure an empty object is returned, so the request still goes out with an empty
            // profile section instead of aborting.
            JSONObject()
        }
    }

    /**
     * Unlike the ICP body, this one also sends the account number and the invoice profile id, and
     * puts the address under BillingEmailTO instead of TMBEmailAddress.
     */
    private fun buildNovaRequestParams(): JSONObject {
        return try {
            JSONObject().apply {
                put("SystemName", "NOVA")
                put("BillingAccountNo", billEntity.billAccountNo)
                put("IdValue", customerAccountEntity.customerIdNumber)
                put("IdType", customerAccountEntity.primaryCustomerIdType)
                put("AccountId", customerAccountEntity.accountNo)
                put("TMBillingProfileId", billEntity.invoiceProfile.id)
                put("BillingEmailTO", newBillingEmailAddress)
            }
        } catch (je: JSONException) {
            Global.eLog(TAG, "getNovaRequestParams JSONException je: ${je.localizedMessage}")
            JSONObject()
        }
    }

    override fun deliverResponse(jsonResponse: JSONObject) {
        super.deliverResponse(jsonResponse)

        // Checked after super.deliverResponse, so the base call decides whether this block runs;
        // when the flag is set, this method makes no listener call of its own.
        if (!isResponseHasError) {
            try {
                // Expects the path response.Response.SRNumber; a missing level or key throws
                // JSONException, which is reported through onErrorResponse with no payload.
                val srNumber = jsonResponse.getJSONObject("response")
                        .getJSONObject("Response")
                        .getString("SRNumber")

                // An empty SRNumber counts as a failure and is passed on as a generic error
                // together with the raw response.
                if (srNumber.isNotEmpty()) {
                    apiResponseListener.onResponse(requestApi, jsonResponse)
                } else {
                    apiResponseListener.onResponseWithError(requestApi, jsonResponse, ApiResponseCodes.kGENERIC_ERROR.code, false)
                }
            } catch (je : JSONException) {
                apiResponseListener.onErrorResponse(requestApi, null)
                Global.eLog(TAG, "deliverResponse JSONException je: ${je.localizedMessage}")
            }
        }
    }
}
