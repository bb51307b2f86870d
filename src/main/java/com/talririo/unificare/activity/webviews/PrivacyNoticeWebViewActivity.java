/*
 * Shows the privacy notice PDF through the Google Docs viewer and keeps the user on it. Both link
 * overrides reload the same viewer URL instead of following the link. The client runs a script
 * that removes the viewer's toolbar element when a page starts and again when it finishes.
 * Progress, analytics and error handling come from the base client through the super calls.
 */
package com.talririo.unificare.activity.webviews;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talririo.unificare.R;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Screen;

public class PrivacyNoticeWebViewActivity extends BaseWebViewActivity
{
    public Screen getScreenName()
    {
        return new Screen("Privacy Notice Web Screen");
    }

    public int getLayout()
    {
        return R.layout.activity_privacy_notice;
    }

    public String getToolbarTitle()
    {
        return getString(R.string.title_privacy_notice);
    }

    public void setupViews()
    {
        webView = findViewById(R.id.web_view_privacy_notice);
    }

    @Override
    protected void loadWebView()
    {
        // Load privacy notice pdf url.
        webView.loadUrl("https://docs.google.com/viewer?url=https://portal.example/lsds/assets/documents/privacynotice.pdf");

        webView.setWebViewClient(new PrivacyNoticeWebViewClient());
    }

    final class PrivacyNoticeWebViewClient extends BaseWebViewClient
    {
        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);

            // Always load the privacy notice pdf instead.
            webView.loadUrl("https://docs.google.com/viewer?url=https://portal.example/lsds/assets/documents/privacynotice.pdf");

            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Global.dLog(TAG, "NOUGAT shouldOverrideUrlLoading url: " + request.getUrl());

            // Always load the privacy notice pdf instead.
            webView.loadUrl("https://docs.google.com/viewer?url=https://portal.example/lsds/assets/documents/privacynotice.pdf");

            return true;
        }

        /*
         * Removes the toolbar of the google docs viewer page.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // To hide menu bar of google docs.
            view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

            // The script is sent before super runs, so it goes out before the base client shows
            // the progress dialog for this page.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // To hide menu bar of google docs.
            view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

            // super dismisses the progress dialog, and its analytics switches have no case for
            // this screen name, so finishing a page here logs no event.
            super.onPageFinished(view, url);
        }
    }
}
