/*
 * Builds a Volley POST to the refresh-token endpoint that sends the email and password kept in the
 * encrypted key store and hands the JSON reply back unchanged. The constructor serialises the
 * credentials once into requestBody, which getBody returns on each send. getHeaders adds a bearer
 * token taken from the current login response. parseNetworkResponse turns the reply bytes into a
 * JSONObject or a ParseError. Volley then calls deliverResponse or deliverError, which forward to
 * the two listeners given to the constructor.
 */
package com.talririo.unificare.api.requestmodels;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.utility.storage.EncryptedKeyStore;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> responseListener;
    private Response.ErrorListener errorListener;
    /**
     * JSON text built once in the constructor and reused for every send attempt, a retry included.
     */
    private String requestBody;

    public RefreshTokenRequest(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiPath.REFRESH_TOKEN, errorListener);

        this.responseListener = responseListener;
        this.errorListener = errorListener;
        // If the key store returns null for either value, org.json's put removes that key instead
        // of writing null, so the body then lacks that field.
        JSONObject object = new JSONObject();
        EncryptedKeyStore encryptedKeyStore = BaseApplication.getInstance().getEncryptedKeyStore();
        String email = encryptedKeyStore.getStringValue(EncryptedKeyStoreKeys.kEMAIL);
        String password = encryptedKeyStore.getStringValue(EncryptedKeyStoreKeys.kPASSWORD);

        try {
            object.put("email", email);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = object.toString();
    }

    @Override
    public byte[] getBody() {
        // Encodes with the platform default charset, which on Android is UTF-8.
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header of the reply; Volley falls back to
            // ISO-8859-1 when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, so they reach deliverError and never the success
            // listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        responseListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        // Read each time Volley asks for headers, so DataFactory must already hold a login
        // response at that point; the token is not kept on this request.
        String token = "Bearer " + DataFactory.getInstance().getLoginResponse().getToken();
        headers.put("Authorization", token);

        return requestBody == null ? super.getHeaders() : headers;
    }

    /**
     * Volley's Request constructor itself calls setRetryPolicy with a default policy, so this
     * override takes effect for every instance even when no caller sets a policy.
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // the given policy is ignored in favour of a fixed 60 second timeout with one retry
        return super.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
    }
}
