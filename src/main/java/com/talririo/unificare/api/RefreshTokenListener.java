/*
 * Receives an error response together with the last request that produced it and its code.
 */
package com.talririo.unificare.api;

import com.talririo.unificare.api.requestmodels.BaseRequest;

import org.json.JSONObject;

public interface RefreshTokenListener {

    void onResponseWithError(BaseRequest lastRequest, RequestApi requestApi, JSONObject serverResponses, int responseCode);
}
