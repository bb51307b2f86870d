/*
 * Stand-in for Answers (Fabric; not served by any registry here): a log-in event.
 */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent putSuccess(boolean success) {
        return this;
    }
}
