/*
 * Stand-in for the OneSignal push SDK: the user's subscription setting.
 */
package com.onesignal;

public class OSSubscriptionState {
    private final boolean userSubscriptionSetting;

    OSSubscriptionState(boolean userSubscriptionSetting) {
        this.userSubscriptionSetting = userSubscriptionSetting;
    }

    public boolean getUserSubscriptionSetting() {
        return userSubscriptionSetting;
    }
}
