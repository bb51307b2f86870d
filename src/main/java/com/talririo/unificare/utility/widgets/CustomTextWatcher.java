/*
 * Fans text events from many edit texts into one Listener: registerEditTextArray adds a separate
 * TextWatcher to each field, and each watcher forwards its three callbacks with the field it
 * watches as the first argument. The listener is fixed at construction and shared by all fields.
 */
package com.talririo.unificare.utility.widgets;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches several edit texts with one listener, telling it which field changed.
 */
public class CustomTextWatcher {

    public interface Listener {
        void beforeTextChanged(AppCompatEditText editText, CharSequence s, int start, int count, int after);

        void onTextChanged(AppCompatEditText editText, CharSequence s, int start, int before, int count);

        void afterTextChanged(AppCompatEditText editText, Editable editable);
    }

    private final Listener listener;

    public CustomTextWatcher(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each call adds new watchers and removes none, so registering a field twice makes the
     * listener hear each of its changes twice. An empty array registers nothing.
     */
    public void registerEditTextArray(AppCompatEditText[] editTexts) {
        for (final AppCompatEditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    listener.beforeTextChanged(editText, s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listener.onTextChanged(editText, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    listener.afterTextChanged(editText, editable);
                }
            });
        }
    }
}
