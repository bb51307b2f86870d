/*
 * Provides null-tolerant getters for org.json objects. Each returns the stored value when the key
 * exists and is not JSON null; otherwise it returns a fixed default: "-", 0, or a new empty object
 * or array. A value of the wrong type still throws JSONException from the underlying get call.
 */
package com.talririo.unificare.utility.extensions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

const val TAG = "JsonExtension"

@Throws(JSONException::class)
fun JSONObject.getStringValueOf(key: String): String {
    // The string must also pass isValid, so blank text or "null" text returns "-".
    return if (this.has(key) && this.isNull(key).not() && this.getString(key).isValid()) {
        this.getString(key)
    } else {
        "-"
    }
}

@Throws(JSONException::class)
fun JSONObject.getIntValueOf(key: String): Int {
    return if (this.has(key) && this.isNull(key).not()) {
        this.getInt(key)
    } else {
        0
    }
}

@Throws(JSONException::class)
fun JSONObject.getObjectValueOf(key: String): JSONObject {
    return if (this.has(key) && this.isNull(key).not()) {
        this.getJSONObject(key)
    } else {
        JSONObject()
    }
}

@Throws(JSONException::class)
fun JSONObject.getArrayValueOf(key: String): JSONArray {
    return if (this.has(key) && this.isNull(key).not()) {
        this.getJSONArray(key)
    } else {
        JSONArray()
    }
}
