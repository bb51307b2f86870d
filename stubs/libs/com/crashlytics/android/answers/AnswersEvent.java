/*
 * Stand-in for Answers (Fabric; not served by any registry here): an event the app describes.
 */
package com.crashlytics.android.answers;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        return (T) this;
    }
}
