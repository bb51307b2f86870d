/*
 * Stand-in for the OneSignal push SDK: a received notification.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
