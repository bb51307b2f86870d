/*
 * Requests the rewards data for one billing account, stores the returned reward list in the shared
 * data factory, then notifies the listener. The constructor sets billingAccountNumber before
 * calling getRequestParameters, because that method reads it; the resulting JSON becomes
 * requestParameters. deliverResponse lets the base class look at the reply first and parses it
 * only when isResponseHasError stays false.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsRequest extends BaseRequest {

    private String billingAccountNumber;

    public RewardsRequest(String billingAccountNumber, ApiResponseListener apiResponseListener) {
        super(ApiPath.REWARDS, RequestApi.kREWARDS, apiResponseListener);

        this.billingAccountNumber = billingAccountNumber;
        // Must run after the field assignment above; called earlier, org.json would drop the null
        // account number and leave it out of the parameters.
        requestParameters = getRequestParameters();
    }

    @Override
    public JSONObject getRequestParameters() {
        JSONObject jsonObject = getBaseRequestParameters();
        try {
            jsonObject.put("BillingAccountNumber", billingAccountNumber);
            jsonObject.put("MobileApp", "Y");
        } catch (JSONException je) {
            Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.deliverResponse(response);

        // Expected shape is response, then Response, then the CustomerInfoBIP array; an empty
        // Response object is reported as a generic error, not as success.
        if (!isResponseHasError) {
            try {
                JSONObject responseObject = response.getJSONObject("response");
                JSONObject dataObj = responseObject.getJSONObject("Response");

                if (dataObj.length() > 0) {
                    JSONArray rewardsArray = dataObj.getJSONArray("CustomerInfoBIP");
                    // Stored before the listener is called, so the listener can read the new list
                    // from the data factory.
                    dataFactory.setRewardEntityList(rewardsArray);

                    apiResponseListener.onResponse(requestApi, dataObj);
                } else {
                    apiResponseListener.onResponseWithError(requestApi, response, ApiResponseCodes.kGENERIC_ERROR.getCode(), false);
                }
            } catch (JSONException je) {
                Global.dLog(TAG, "if 800 has occured on this request, it will fall here. :(");
                // A missing key or wrong type anywhere on that path lands here; the reward list is
                // reset to empty so entries from an earlier call do not remain, and the listener
                // gets an error with no payload.
                dataFactory.setRewardEntityList(new JSONArray());
                apiResponseListener.onErrorResponse(requestApi, null);
            }
        }
    }
}
