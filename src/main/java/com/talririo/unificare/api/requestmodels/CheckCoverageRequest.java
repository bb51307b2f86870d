/*
 * Sends a location together with a device id, type and model to the coverage endpoint.
 * kCHECK_COVERAGE skips the base's nested Status check, so success depends on the top-level status
 * and code. On success the top-level "url" is saved in DataFactory and the whole response goes to
 * the listener.
 */
package com.talririo.unificare.api.requestmodels;

import android.os.Build;

import com.talririo.unificare.api.ApiPath;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCoverageRequest extends BaseRequest {

    private String latitude;
    private String longitude;

    public CheckCoverageRequest(ApiResponseListener responseListener, String latitude, String longitude) {
        super(ApiPath.CHECK_COVERAGE, RequestApi.kCHECK_COVERAGE, responseListener);
        this.latitude = latitude;
        this.longitude = longitude;
        requestParameters = getRequestParameters();
    }

    // Define request body parameters here
    @Override
    public JSONObject getRequestParameters() {
        JSONObject jsonObject = getBaseRequestParameters();
        try {
            // Coordinates are sent as the strings given; a null value makes org.json drop the key
            // rather than send null.
            jsonObject.put("lat", latitude);
            jsonObject.put("lng", longitude);

            // Creates the device UUID once and keeps it in the encrypted store, so later requests
            // from this install reuse the same device_id.
            if (!keyStore.contains(EncryptedKeyStoreKeys.kUUID)) {
                keyStore.saveString(EncryptedKeyStoreKeys.kUUID, UUID.randomUUID().toString());
            }
            jsonObject.put("device_id", keyStore.getStringValue(EncryptedKeyStoreKeys.kUUID));
            jsonObject.put("device_type", "ANDROID");
            jsonObject.put("device_model", Build.MODEL);
        }catch (JSONException je) {
            Global.eLog(TAG, "getRequestParameters JSONException je: " + je.getLocalizedMessage());
        }
        return jsonObject;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
        if(!isResponseHasError) {
            try {
                // A response without "url" throws here and reports onErrorResponse with a null
                // error instead of a success.
                String url = response.getString("url");
                dataFactory.setCheckCoverageURL(url);
                apiResponseListener.onResponse(requestApi, response);
            } catch (JSONException je) {
                apiResponseListener.onErrorResponse(requestApi, null);
                Global.eLog(TAG, "deliverResponse JSONException je: " + je.getLocalizedMessage());
            }
        }
    }
}
