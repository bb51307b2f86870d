/*
 * Gives response models readers over a JSONObject that each subclass assigns to json before
 * reading. Each reader returns a fixed default (empty string, 0, empty object or empty array) when
 * the key is absent, holds JSON null, or cannot be converted. A conversion failure is logged and
 * never thrown to the caller.
 */
package com.talririo.unificare.api.responsemodels;

import com.talririo.unificare.utility.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseEntity {
    final protected String TAG = getClass().getSimpleName();

    /**
     * Package-private and unset by the constructor; a subclass must assign it before calling any
     * reader below, since each reader dereferences it.
     */
    JSONObject json;

    BaseResponseEntity() {
    }

    final String getStringValue(String key) {
        String value = "";

        try {
            // Also rejects the literal text "null", so a value sent as the string null reads as ""
            // just like a real JSON null.
            if (json.has(key) && !json.isNull(key) && !json.getString(key).equals("null")) {
                value = json.getString(key);
            }
        } catch (JSONException je) {
            Global.eLog(TAG, "getStringValueOf JSONException je: " + je.getLocalizedMessage());
        }

        return value;
    }

    final Integer getIntValue(String key) {
        int value = 0;

        try {
            if (json.has(key) && !json.isNull(key)) {
                // getInt accepts numeric strings, so "42" gives 42; a non-numeric value throws,
                // and the 0 default is returned.
                value = json.getInt(key);
            }
        } catch (JSONException je) {
            Global.eLog(TAG, "getIntValueOf JSONException je: " + je.getLocalizedMessage());
        }

        return value;
    }

    final JSONObject getObjectValue(String key) {
        JSONObject value = new JSONObject();

        try {
            if (json.has(key) && !json.isNull(key)) {
                value = json.getJSONObject(key);
            }
        } catch (JSONException je) {
            Global.eLog(TAG, "getObjectValueOf JSONException je: " + je.getLocalizedMessage());
        }

        return value;
    }

    final JSONArray getArrayValue(String key) {
        JSONArray value = new JSONArray();

        try {
            if (json.has(key) && !json.isNull(key)) {
                value = json.getJSONArray(key);
            }
        } catch (JSONException je) {
            Global.eLog(TAG, "getArrayValueOf JSONException je: " + je.getLocalizedMessage());
        }

        return value;
    }

}
