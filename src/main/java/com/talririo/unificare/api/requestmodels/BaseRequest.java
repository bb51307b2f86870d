/*
 * Base for every JSON POST call to the backend. A subclass constructor calls super, sets its own
 * fields, then assigns requestParameters from getRequestParameters, which getBody serializes when
 * Volley sends the request. Volley parses the reply in parseNetworkResponse, then calls
 * deliverResponse. The base version only sets isResponseHasError: it checks the top-level status
 * and code, then the nested Status through the shared ResponseParser, and reports failures through
 * handleResponseWithError. Subclasses call super.deliverResponse first and, when no error was
 * flagged, store their payload in the static DataFactory, which also supplies the bearer token for
 * getHeaders.
 */
package com.talririo.unificare.api.requestmodels;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.ResponseParser;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.storage.EncryptedKeyStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseRequest extends Request<JSONObject> {
    /**
     * Uses the runtime class name, so logs show the concrete request, for example LoginRequest.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Shared singleton: subclasses store parsed payloads here, and getHeaders reads the login
     * token from it.
     */
    protected static DataFactory dataFactory = DataFactory.getInstance();
    EncryptedKeyStore keyStore = BaseApplication.getInstance().getEncryptedKeyStore();
    /**
     * Starts empty, so getBody would send "{}" if a subclass never assigned it.
     */
    protected JSONObject requestParameters = new JSONObject();
    protected RequestApi requestApi;
    /**
     * Written by deliverResponse and read by subclasses right after their super.deliverResponse
     * call; true means they skip their success path.
     */
    protected boolean isResponseHasError = false;

    public ApiResponseListener apiResponseListener;

    BaseRequest(String url, RequestApi api, ApiResponseListener responseListener) {
        // Always POST. The Volley error listener is null because deliverError is overridden to
        // route failures to apiResponseListener.
        super(Method.POST, url, null);
        this.requestApi = api;
        this.apiResponseListener = responseListener;
    }

    /**
     * Called from subclass constructors after their fields are set; the base constructor runs
     * before those assignments, so the body cannot be built here.
     */
    public abstract JSONObject getRequestParameters();

    /**
     * Common fields sent in every body except PaymentStatusRequest's, which builds its own object.
     * Returns null if a put fails.
     */
    final JSONObject getBaseRequestParameters() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appSource", "Android");
            jsonObject.put("androidVersion", "1.10");
        } catch (JSONException je) {
            Global.eLog(TAG, "getBaseRequestParameters JSONException je: " + je.getMessage());
            return null;
        }

        return jsonObject;
    }

    public RequestApi getRequestApi() {
        return requestApi;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");

        if (!requestApi.equals(RequestApi.kLOGIN)) { //do not add bearer token during login call
            // Every request other than login depends on LoginRequest.deliverResponse having
            // already stored a login response with a token in DataFactory.
            params.put("Authorization", "Bearer " + dataFactory.getLoginResponse().getToken());
        }

        return params;
    }

    @Override
    public byte[] getBody() {
        // Serialized at send time from whatever requestParameters holds then.
        return requestParameters.toString().getBytes();
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, which HttpHeaderParser
            // defaults to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // the login response carries the bearer token, so its body is not logged
            Global.dLog(TAG, requestApi + "parseNetworkResponse jsonString: "
                    + (requestApi == RequestApi.kLOGIN ? "<redacted>" : jsonString));
            // A body that is not a JSON object, such as a top-level array or empty text, throws
            // here and becomes a ParseError. That error reaches deliverError and the listener's
            // onErrorResponse.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Do common parsing here
        Global.dLog(TAG, requestApi + " onResponse: "
                + (requestApi == RequestApi.kLOGIN ? "<redacted>" : response));
        // Only records the flag; success callbacks are left to subclasses, which call this method
        // first.
        isResponseHasError = checkResponseError(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Reached for transport failures and ParseError; the listener gets the raw VolleyError,
        // which VolleyErrorHandler can turn into a message.
        Global.eLog(TAG, requestApi + " onErrorResponse: " + error);
        if(apiResponseListener != null) {
            apiResponseListener.onErrorResponse(requestApi, error);
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Replaces whatever policy is passed, including the default one that Volley's Request
        // constructor sets. The result is a 60000 ms timeout with Volley's default retry count and
        // backoff multiplier.
        return super.setRetryPolicy(
                new DefaultRetryPolicy(
                        60000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
    }

    /**
     * Works in two stages. If the top-level status is not "SUCCESS" (any case) or the code differs
     * from kSUCCESS, that code goes straight to handleResponseWithError; for example, status
     * "FAILED" fails even with a success code. If both pass, or either key is missing so getString
     * or getInt throws, the nested check decides.
     */
    private boolean checkResponseError(JSONObject jsonObject) {
        try {
            String status = jsonObject.getString("status");
            int code = jsonObject.getInt("code");

            if (!status.equalsIgnoreCase("SUCCESS") || code != ApiResponseCodes.kSUCCESS.getCode()) {
                //response shows code with error
                return handleResponseWithError(jsonObject, code);
            }
        } catch (JSONException je) {
            Global.eLog(TAG, "isResponseSuccessWithError JSONException je: " + je.getMessage());
        }
        return checkParsedResponseError(jsonObject);
    }

    private boolean checkParsedResponseError(JSONObject jsonObject){
        boolean isParsedResponseHasError = false;
        // These six APIs skip the nested Status check, so their outcome rests only on the
        // top-level status and code.
        if(requestApi.equals(RequestApi.kCHECK_COVERAGE) ||
                requestApi.equals(RequestApi.kPAYMENT_LINK) ||
                requestApi.equals(RequestApi.kPAYMENT_STATUS) ||
                requestApi.equals(RequestApi.kREWARDS_VOUCHER) ||
                requestApi.equals(RequestApi.kAUTOPAY_BANK_LIST) ||
                requestApi.equals(RequestApi.kCHANGE_PLAN_PRODUCTS)){
            return false;
        }

        ResponseParser parser = ResponseParser.getInstance();
        JSONObject parsedResponse = new JSONObject();
        try {
            // isNull is also true for an absent key, so a missing or null "response" becomes an
            // empty object. A non-object value throws and leaves the initial empty object.
            parsedResponse = jsonObject.isNull("response") ? new JSONObject() : jsonObject.getJSONObject("response");

            if (null == parsedResponse) {
                parsedResponse = new JSONObject();
            }
        } catch (JSONException e) {
            Global.eLog(TAG, "isResponseSuccessWithError JSONException je: " + e.getMessage());
        }

        // For an empty object, parseResponseStatus fails at "Status": Type reads "Nok", Code 0.
        parser.parseResponseStatus(parsedResponse);
        int parsedResponseCode = parser.getResponseCode();
        // "Nok" is an error, and it is also the value when no Type was read. A top-level
        // shape rejected by isResponseSuccessWithError is an error too.
        if (parser.getResponseType().equalsIgnoreCase("Nok")) {
            isParsedResponseHasError = handleResponseWithError(jsonObject, parsedResponseCode);
        } else if(parser.isResponseSuccessWithError(jsonObject)){
            //response shows code with error
            isParsedResponseHasError = handleResponseWithError(jsonObject, parsedResponseCode);
        }
        // False only when a Type other than "Nok" was read and the top-level shape passes. In both
        // error branches the code passed on is the nested Status Code, not the top-level one.
        return isParsedResponseHasError;
    }

    /**
     * Returns true, meaning error, even when no listener is set, so the subclass skips its success
     * path. The one exception is code k800 on kREWARDS: the listener is not called and false is
     * returned, so RewardsRequest carries on as if the call succeeded.
     */
    private boolean handleResponseWithError(JSONObject jsonObject, int code){
        boolean hasResponseError = true;
        if (apiResponseListener != null) {
            // Tells the listener the code is one of new version, maintenance or k800, so it can
            // react differently from an ordinary error.
            boolean isNewVersionOrMaintenance = code == ApiResponseCodes.kNEW_VERSION.getCode()
                    || code == ApiResponseCodes.kMAINTENANCE.getCode()
                    || code == ApiResponseCodes.k800.getCode();

            if (code == ApiResponseCodes.k800.getCode() && requestApi == RequestApi.kREWARDS) {
                Global.dLog(TAG, "do not throw onResponseWithError as this will cause multiple display of popup as we have concurrent call to CPECheck");
                hasResponseError = false;
            } else {
                apiResponseListener.onResponseWithError(requestApi, jsonObject, code, isNewVersionOrMaintenance);
            }
        }
        return hasResponseError;
    }

    /**
     * Re-parses the object's text. Anything that is not a JSON object, including text that fails
     * to parse, yields an empty JSONObject instead of null.
     */
    final JSONObject objectToJSONObject(Object object) {
        Object json = null;
        JSONObject jsonObject = new JSONObject();
        try {
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException je) {
            Global.eLog(TAG, "objectToJSONObject JSONException je: " + je.getMessage());
        }
        if (json instanceof JSONObject) {
            jsonObject = (JSONObject) json;
        }

        return jsonObject;
    }

    /**
     * Same as objectToJSONObject, but for arrays: non-array or unparsable text yields an empty
     * JSONArray.
     */
    final JSONArray objectToJSONArray(Object object) {
        Object json = null;
        JSONArray jsonArray = new JSONArray();
        try {
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException je) {
            Global.eLog(TAG, "objectToJSONArray JSONException je: " + je.getMessage());
        }
        if (json instanceof JSONArray) {
            jsonArray = (JSONArray) json;
        }

        return jsonArray;
    }
}
