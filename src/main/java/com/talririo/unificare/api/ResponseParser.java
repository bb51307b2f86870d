package com.talririo.unificare.api;

import com.talririo.unificare.utility.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared singleton. parseResponseStatus writes type and code into fields, so each call replaces the
 * values from the previous request.
 */
public class ResponseParser {

    private static ResponseParser instance;

    private ResponseParser() {
        //no-op
    }

    /**
     * True only when the key exists and its value is not JSON null.
     */
    private static boolean hasNonNullValue(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }

    public static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    private String responseType;
    private int responseCode;

    /**
     * Returns false only when code equals kSUCCESS, status is "Success" in any case, and
     * "response" is present but not a JSONObject. Every other path returns true, including a
     * missing "response", which throws and is caught.
     */
    public boolean isResponseSuccessWithError(JSONObject jsonObject) {
        int responseCode = getResponseCode(jsonObject);
        String status = getResponseStatus(jsonObject);
        boolean hasResponse = hasNonNullValue(jsonObject, "response");

        //no code, no status and no response counts as an error
        if (responseCode == 0 && status.equals("") && !hasResponse) {
            return true;
        }

        try {
            Object response = jsonObject.get("response");

            if (responseCode == ApiResponseCodes.kSUCCESS.getCode()) {
                if (status.equalsIgnoreCase("Success")) {
                    return !(response instanceof JSONObject);
                }
            }

        } catch (JSONException je) {
            Global.eLog("ResponseParser", "isResponseSuccessWithError JSONException je: " + je.getLocalizedMessage());
        }

        return true;
    }

    /**
     * Reads Type and Code from the inner "Status" object. Integer codes are kept, two specific
     * string codes map to autopay codes, and any other value gives 0. Both fields are cleared
     * first, so a missing key reads as "Nok" and 0, never as an earlier request's values.
     */
    public void parseResponseStatus(JSONObject jsonObject) {
        responseType = null;
        responseCode = 0;
        try {
            JSONObject statusObject = jsonObject.getJSONObject("Status");
            responseType = statusObject.getString("Type");

            Object code = statusObject.get("Code");
            if (code instanceof Integer) {
                responseCode = statusObject.getInt("Code");
            } else if (code.equals("DEAI-OSES-100")) {
                responseCode = ApiResponseCodes.kAUTOPAY_INVALID_CREDIT_CARD.getCode();
            } else if (code.equals("DEAI-BUSINESS_ERROR-017")) {
                responseCode = ApiResponseCodes.kAUTOPAY_SR_NUMBER_ALREADY_EXIST.getCode();
            } else {
                responseCode = 0;
            }

        } catch (JSONException je) {
            Global.eLog("ResponseParser", "parseResponseStatus JSONException je: " + je.getMessage());
        }
    }

    /**
     * "Nok" when the last parseResponseStatus read no Type, and callers treat "Nok" as an error.
     */
    public String getResponseType() {
        if (responseType != null) {
            return responseType;
        } else {
            return "Nok";
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns 0 when "code" is absent, null, neither Integer nor String, or a non-numeric string.
     */
    public int getResponseCode(JSONObject jsonObject) {
        int responseCode = 0;

        if (hasNonNullValue(jsonObject, "code")) {
            try {
                if (jsonObject.get("code") instanceof Integer) {
                    responseCode = jsonObject.getInt("code");
                }
                if (jsonObject.get("code") instanceof String) {
                    responseCode = Integer.parseInt(jsonObject.getString("code"));
                }
            } catch (JSONException | NumberFormatException je) {
                Global.eLog("ResponseParser", "getResponseCode exception je: " + je.getMessage());
            }
        }
        return responseCode;
    }

    /**
     * Returns "" rather than null when "status" is absent or null, so callers can call equals on
     * the result directly.
     */
    public String getResponseStatus(JSONObject jsonObject) {
        String status = "";
        if (hasNonNullValue(jsonObject, "status")) {
            try {
                status = jsonObject.getString("status");
            } catch (JSONException je) {
                Global.eLog("ResponseParser", "getResponseStatus JSONException je: " + je.getMessage());
            }
        }
        return status;
    }
}
