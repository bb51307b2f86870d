/*
 * Shows a web page inside an activity and handles what happens around its loading. onCreate has
 * the subclass load its page through loadWebView, then applies common settings to the shared
 * webView field. onDestroy wipes the WebView's cache, form data and history before destroying it.
 * The inner BaseWebViewClient, which each subclass attaches in loadWebView, shows a progress
 * dialog when a page starts and dismisses it when the page finishes. It logs analytics events
 * keyed on getScreenName, and on the first main-frame load error it uses network state to choose
 * between a no-internet dialog and a page-unreachable dialog.
 */
package com.talririo.unificare.activity.webviews;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.GAEvent;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;

/**
 * Base activity for screens that show a web page.
 */
public abstract class BaseWebViewActivity extends BaseActivity
{
    /**
     * Becomes true once the first main-frame error has shown its dialog, and nothing here resets
     * it, so each activity instance shows at most one error dialog.
     */
    public boolean hasReceivedError = false;
    /**
     * Assigned by each subclass from its layout and dereferenced everywhere without a null check,
     * so it must be set by the time super.onCreate returns.
     */
    public WebView webView;

    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // loadWebView runs before setWebSettings, so the settings are applied after the subclass
        // has already called loadUrl and attached its client.
        loadWebView();
        setWebSettings();
    }

    protected abstract void loadWebView();

    public void onDestroy()
    {
        // Clearing happens before destroy because a destroyed WebView must not be called again,
        // and super.onDestroy runs last.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.destroy();

        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebSettings()
    {
        Global.dLog(TAG, "setWebSettings()...");

        WebSettings webSettings = webView.getSettings();

        // A null settings object skips every change below and leaves the WebView on its defaults.
        if (null != webSettings)
        {
            // Always enable JavaScript.
            webSettings.setJavaScriptEnabled(true);
            // Never use WIDE_VIEWPORT.
            webSettings.setUseWideViewPort(false);
            // Support zoom, but without the built-in zoom controls.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            // Disable Multiple windows in our app.
            webSettings.setSupportMultipleWindows(false);
            // Enable DOM storage and disable form data.
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(false);
        }
    }

    /**
     * Each overridden callback here calls super first, then drives the progress dialog, analytics
     * and error dialogs through the enclosing activity.
     */
    public class BaseWebViewClient extends WebViewClient
    {
        protected BaseWebViewClient()
        {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            Global.dLog(TAG, "onPageStarted url: " + url);

            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            Global.dLog(TAG, "onPageFinished url: " + url);

            dismissProgressDialog();

            // Two branches decide whether a load counts as a success. On the live chat screen
            // every finished page qualifies, and of the inner cases only the live chat one can
            // match. On any other screen, only a URL containing email-confirmation.page qualifies.
            // For example, a register screen that finishes .../email-confirmation.page sets the
            // user id and logs Success registration.
            if (getScreenName().getName().equals("Live Chat Web Screen"))
            {
                setAnalyticsUserId();

                switch (getScreenName().getName())
                {
                    case "Register Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success registration"));
                        break;
                    case "Forgot Password Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success forgot password"));
                        break;
                    case "Live Chat Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success load of live chat page"));
                        break;
                }
            }
            // To track success via the email-confirmation.page URL
            else if (url.contains("email-confirmation.page"))
            {
                setAnalyticsUserId();

                // Register and forgot password screens log a success event here, while other
                // names, such as check coverage, match no case and log nothing.
                switch (getScreenName().getName())
                {
                    case "Register Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success registration"));
                        break;
                    case "Forgot Password Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success forgot password"));
                        break;
                    case "Live Chat Web Screen":
                        googleAnalytics.logEvent(new GAEvent("Success load of live chat page"));
                        break;
                }
            }
        }

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);

            // A failed image or script of a page that loaded is no failure of the page.
            if (!request.isForMainFrame())
            {
                return;
            }

            // getErrorCode and getDescription date from API 23 (M), so older releases log the
            // error through toString.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Global.eLog(TAG, "onReceivedError error.getErrorCode(): " + error.getErrorCode());
                Global.eLog(TAG, "onReceivedError error.getDescription(): " + error.getDescription().toString());
            }
            else
            {
                Global.eLog(TAG, "onReceivedError error: " + error.toString());
            }

            // Failure analytics run before the hasReceivedError check, so every main-frame error
            // logs its event even after the dialog has been shown once.
            setAnalyticsUserId();

            switch (getScreenName().getName())
            {
                case "Register Web Screen":
                    googleAnalytics.logEvent(new GAEvent("Failed registration"));
                    break;
                case "Forgot Password Web Screen":
                    googleAnalytics.logEvent(new GAEvent("Failed forgot password"));
                    break;
                case "Live Chat Web Screen":
                    googleAnalytics.logEvent(new GAEvent("Failed load of live chat page"));
                    break;
            }

            if (!hasReceivedError)
            {
                dismissProgressDialog();

                if (!Global.isNetworkAvailable(getApplicationContext()))
                {
                    // The WebView is destroyed before the dialog appears, so the dialog's only
                    // action is to close the activity.
                    view.destroy();

                    showAlertDialog(DialogType.kNO_INTERNET, new CustomDialogOnClickListener()
                    {
                        @Override
                        public final void onDialogTopButtonClicked()
                        {
                            // When the top button is clicked, close the current activity.
                            finish();
                        }

                        @Override
                        public final void onDialogBottomButtonClicked()
                        {
                            // No-op
                        }
                    });
                }
                else
                {
                    // When the network is up, the top button steps back through history and closes
                    // the screen only once there is nothing left to go back to.
                    showAlertDialog(DialogType.kWEB_UNREACHABLE, new CustomDialogOnClickListener()
                    {
                        @Override
                        public final void onDialogTopButtonClicked()
                        {
                            // When the top button is clicked, go back to previous page.
                            if (view.canGoBack())
                            {
                                view.goBack();
                            }
                            // If no more page to go back, close the current activity.
                            else
                            {
                                finish();
                            }
                        }

                        @Override
                        public final void onDialogBottomButtonClicked()
                        {
                            // No-op
                        }
                    });
                }

                hasReceivedError = true;
            }
        }
    }

    /**
     * Only the register and forgot password screens set the analytics user id, while live chat and
     * every other name leave it unchanged. Each caller invokes this just before logging an event.
     */
    private void setAnalyticsUserId()
    {
        switch (getScreenName().getName())
        {
            case "Register Web Screen":
                googleAnalytics.setUserId();
                break;
            case "Forgot Password Web Screen":
                googleAnalytics.setUserId();
                break;
            case "Live Chat Web Screen":
                break;
        }
    }
}
