/*
 * Fetches one bill's details for a billing account and system name. On success the nested
 * response.Response object is saved as DataFactory's main bill details entity and passed to the
 * listener. If either level is missing, onErrorResponse is called with a null error.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailsRequest extends BaseRequest {

    private String billingAccountNo;
    private String systemName;

    public BillDetailsRequest(ApiResponseListener responseListener, String billingAccountNo, String systemName) {
        super(ApiPath.BILL_DETAILS, RequestApi.kBILL_DETAILS, responseListener);
        this.billingAccountNo = billingAccountNo;
        this.systemName = systemName;
        // Must come after the field assignments, since getRequestParameters reads both of them.
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        JSONObject jsonObject = getBaseRequestParameters();
        try {
            jsonObject.put("billingAccountNo", billingAccountNo);
            jsonObject.put("systemName", systemName);
        }catch (JSONException je) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
        // When the base flagged an error, any error callback has already been made there, so
        // nothing more is sent.
        if(!isResponseHasError) {
            try {
                JSONObject responseObject = response.getJSONObject("response");
                JSONObject entityObject = responseObject.getJSONObject("Response");
                dataFactory.setMainBillDetailsEntity(entityObject);
                apiResponseListener.onResponse(requestApi, entityObject);
            } catch (JSONException je) {
                // The listener receives a null error here, which VolleyErrorHandler maps to the
                // generic message.
                apiResponseListener.onErrorResponse(requestApi, null);
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
            }
        }
    }
}
