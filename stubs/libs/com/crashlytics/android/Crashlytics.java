/*
 * Stand-in for Crashlytics (Fabric; not served by any registry here): a plain stand-in that drops
 * the app's log lines instead of sending them to the crash service.
 */
package com.crashlytics.android;

public class Crashlytics {
    public static void log(String message) {
    }
}
