/*
 * Stand-in for the OneSignal push SDK: an opened notification.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
