/*
 * Callbacks a request reports to: a plain JSON success, a JSON body with an error code and dialog
 * flag, or a Volley error such as NoConnectionError.
 */
package com.talririo.unificare.api;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiResponseListener {

    void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject response);

    void onResponseWithError(@NonNull RequestApi requestApi, @NonNull JSONObject response, int responseCode, boolean showDialog);

    void onErrorResponse(@NonNull RequestApi requestApi, VolleyError error);
}
