/*
 * Posts the email and password. BaseRequest sends no Authorization header and redacts logged
 * bodies for kLOGIN. On success the top-level token is copied into response.Data, and that object
 * is stored as DataFactory's login response, which later requests read for their bearer token. A
 * missing token, response or Data reports onErrorResponse with a null error.
 */
package com.talririo.unificare.api.requestmodels;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    private String email;
    private String password;

    public LoginRequest(ApiResponseListener responseListener, String email, String password) {
        super(ApiPath.LOGIN, RequestApi.kLOGIN, responseListener);
        this.email = email;
        this.password = password;
        // Built only after email and password are assigned, since getRequestParameters reads them.
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        JSONObject jsonObject = getBaseRequestParameters();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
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
                String token = response.getString("token");
                JSONObject responsesObject = response.getJSONObject("response");
                JSONObject entityObject = responsesObject.getJSONObject("Data");
                // The token is stored inside the entity because BaseRequest.getHeaders reads it
                // back through getLoginResponse().getToken().
                entityObject.put("token", token);
                dataFactory.setLoginResponse(entityObject);
                apiResponseListener.onResponse(requestApi, entityObject);
            } catch (JSONException je) {
                apiResponseListener.onErrorResponse(requestApi, null);
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
            }
        }
    }
}
