/*
 * Stand-in for Answers (Fabric; not served by any registry here): a named custom event.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
    }
}
