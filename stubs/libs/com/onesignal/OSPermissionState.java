/*
 * Stand-in for the OneSignal push SDK: notifications are allowed on this stand-in device.
 */
package com.onesignal;

public class OSPermissionState {
    public boolean getEnabled() {
        return true;
    }
}
