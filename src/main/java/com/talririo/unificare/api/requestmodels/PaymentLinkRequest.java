/*
 * Builds a payment link request from the stored user profile and DataFactory's payment item list,
 * with one child transaction per item. Both must be set in DataFactory before construction,
 * because the constructor builds the body. kPAYMENT_LINK skips the nested Status check, so on
 * top-level success the whole response is stored as the payment link entity. PaymentStatusRequest
 * later reads its transId from that entity.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.responsemodels.UserProfileEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.PaymentItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentLinkRequest extends BaseRequest {

    public PaymentLinkRequest(ApiResponseListener responseListener) {
        super(ApiPath.PAYMENT_LINK, RequestApi.kPAYMENT_LINK, responseListener);
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        JSONObject jsonObject = getBaseRequestParameters();
        // Read once at construction; changing the profile afterwards does not alter this request's
        // body.
        UserProfileEntity entity = dataFactory.getUserProfileEntity();
        try {
            jsonObject.put("customerName", entity.getNickName());
            jsonObject.put("customerEmail", entity.getEmail());
            jsonObject.put("description", "MOBILE PAYMENT");
            jsonObject.put("lang", "");
            jsonObject.put("returnUrl", "");
            jsonObject.put("phoneNo", "");
            jsonObject.put("childTransactions", buildChildTransactions());
        }catch (JSONException je) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
        if(!isResponseHasError) {
            // There is no field extraction and no try block here, so unlike the other requests
            // this success path never reports onErrorResponse.
            dataFactory.setPaymentLinkEntity(response);
            apiResponseListener.onResponse(requestApi, response);
        }
    }

    /**
     * Keeps the list's order. Each item maps to one object with its gross, GST flag, GPT, nett,
     * account number and system name fields.
     */
    private JSONArray buildChildTransactions() {
        List<PaymentItem> paymentItemList = dataFactory.getPaymentItemList();
        JSONArray childTransactions = new JSONArray();
        for(PaymentItem item: paymentItemList) {
            try {
                JSONObject transaction = new JSONObject();
                transaction.put("childGrossAmount", item.getChildGrossAmount());
                transaction.put("childGrossAmountHasGST", item.getChildGrossAmountHasGST());
                transaction.put("childGptAmount", item.getChildGptAmount());
                transaction.put("childNettAmount", item.getChildNettAmount());
                transaction.put("childAccountNumber", item.getChildAccountNumber());
                transaction.put("childSystemName", item.getChildSystemName());
                childTransactions.put(transaction);
            } catch (JSONException je) {
                Global.eLog(TAG, "getPaymentItems JSONException je: " + je.getLocalizedMessage());
            }
        }
        return childTransactions;
    }
}
