/*
 * Fetches the customer's bill list using only the common body fields. response.Response may be an
 * object holding CustomerAccounts or a bare array; either one becomes the account list stored in
 * DataFactory. Any other payload type stores an empty array, and the listener gets the outer
 * response object.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillRequest extends BaseRequest {

    public BillRequest(ApiResponseListener responseListener) {
        super(ApiPath.BILL_LIST, RequestApi.kBILL_LIST, responseListener);
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        return getBaseRequestParameters();
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
        if(!isResponseHasError) {
            try {
                JSONObject responsesObject = response.getJSONObject("response");
                Object payload = responsesObject.get("Response");
                JSONArray customerAccountList = new JSONArray();
                if (payload instanceof JSONObject) {
                    // Re-parses the payload's text; a missing CustomerAccounts key throws, which
                    // leads to onErrorResponse with a null error.
                    JSONObject entityObject = objectToJSONObject(payload);
                    customerAccountList = entityObject.getJSONArray("CustomerAccounts");
                } else if (payload instanceof JSONArray) {
                    customerAccountList = objectToJSONArray(payload);
                }

                dataFactory.setCustomerAccountList(customerAccountList);
                // Passes responsesObject, not the account list, unlike BillDetailsRequest, which
                // passes the inner entity.
                apiResponseListener.onResponse(requestApi, responsesObject);
            } catch (JSONException je) {
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
                apiResponseListener.onErrorResponse(requestApi, null);
            }
        }
    }
}
