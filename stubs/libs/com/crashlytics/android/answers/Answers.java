/*
 * Stand-in for Answers (Fabric; not served by any registry here): a plain stand-in that drops the
 * app's events instead of sending them to the analytics service.
 */
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
    }

    public void logContentView(ContentViewEvent event) {
    }

    public void logCustom(CustomEvent event) {
    }
}
