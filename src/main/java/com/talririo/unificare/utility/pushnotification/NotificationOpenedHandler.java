/*
 * OneSignal callback for an opened notification that converts the result to JSON and discards it.
 */
package com.talririo.unificare.utility.pushnotification;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult resultArg) {
        resultArg.toJSONObject();
    }
}
