/*
 * Asks for the status of the transaction created by the last payment link. The constructor reads
 * transId from DataFactory's payment link entity, so a PaymentLinkRequest must have succeeded
 * first. The body holds only transID. On success the inner response object is stored as the
 * payment status entity, while the listener gets the full response.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStatusRequest extends BaseRequest {

    private int transId;

    public PaymentStatusRequest(ApiResponseListener responseListener) {
        super(ApiPath.PAYMENT_STATUS, RequestApi.kPAYMENT_STATUS, responseListener);
        // Captured once, so a later payment link does not change which transaction this request
        // queries.
        this.transId = dataFactory.getPaymentLinkEntity().getTransId();
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        //base request parameters are not sent here
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transID", transId);
        }catch (JSONException je) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.deliverResponse(response);

        if(!isResponseHasError) {
            try {
                // A missing or non-object "response" throws and reports onErrorResponse with a
                // null error.
                JSONObject entityObject = response.getJSONObject("response");
                dataFactory.setPaymentStatusEntity(entityObject);
                apiResponseListener.onResponse(requestApi, response);
            } catch (JSONException je) {
                apiResponseListener.onErrorResponse(requestApi, null);
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
            }
        }
    }
}
