/*
 * Stand-in for Answers (Fabric; not served by any registry here): a screen or dialog shown.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String name) {
        return this;
    }
}
