/*
 * OneSignal callback for a received notification that converts it to JSON and discards it.
 */
package com.talririo.unificare.utility.pushnotification;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notificationArg) {
        notificationArg.toJSONObject();
    }
}
