/*
 * Builds the app-wide services once in onCreate and hands them out through the static instance:
 * the input method manager, an EncryptedKeyStore, the Google Analytics tracker, and the OneSignal
 * push setup with its handlers for opened and received notifications.
 */
package com.talririo.unificare;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.onesignal.OneSignal;
import com.talririo.unificare.utility.pushnotification.NotificationOpenedHandler;
import com.talririo.unificare.utility.pushnotification.NotificationReceivedHandler;
import com.talririo.unificare.utility.storage.EncryptedKeyStore;

/**
 * The application: holds the shared services, set up before any activity or singleton asks for
 * them.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static InputMethodManager inputMethodManager;

    private EncryptedKeyStore encryptedKeyStore;
    private GoogleAnalytics googleAnalytics;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the services below are built. getInstance() returns null until onCreate has
        // reached this line.
        instance = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        encryptedKeyStore = new EncryptedKeyStore(this);
        googleAnalytics = GoogleAnalytics.getInstance(this);

        // init() runs only after both handlers are set on the builder, so every notification
        // opened or received from then on goes to them.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
    }

    public EncryptedKeyStore getEncryptedKeyStore() {
        return encryptedKeyStore;
    }

    public GoogleAnalytics getGoogleAnalytics() {
        return googleAnalytics;
    }
}
