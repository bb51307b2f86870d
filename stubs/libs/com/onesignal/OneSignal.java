/*
 * Stand-in for the OneSignal push SDK (it cannot work without Firebase and Play services, which are
 * not served here): a plain stand-in that keeps the user's subscription setting in memory, so that
 * what is set reads back, and delivers no notifications.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static boolean subscribed = true;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(subscribed);
    }

    public static class Builder {
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            return this;
        }

        public void init() {
        }
    }
}
