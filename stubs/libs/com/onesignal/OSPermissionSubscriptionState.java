/*
 * Stand-in for the OneSignal push SDK: the device's permission and the user's subscription.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {
    private final OSPermissionState permissionStatus = new OSPermissionState();
    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(boolean subscribed) {
        subscriptionStatus = new OSSubscriptionState(subscribed);
    }

    public OSPermissionState getPermissionStatus() {
        return permissionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
