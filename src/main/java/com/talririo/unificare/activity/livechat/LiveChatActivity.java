/*
 * Shows a chat page in a WebView inside the base web-view activity. setupViews binds the view and
 * loadWebView starts the page. It then installs a client that keeps each link the page follows
 * inside this same WebView.
 */
package com.talririo.unificare.activity.livechat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.webviews.BaseWebViewActivity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Screen;

public class LiveChatActivity extends BaseWebViewActivity {

    @Override
    public Screen getScreenName() {
        return new Screen("Live Chat Web Screen");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_live_chat;
    }

    @Override
    public String getToolbarTitle() {
        return this.getString(R.string.title_live_chat);
    }

    @Override
    public void setupViews() {
        this.webView = findViewById(R.id.web_view_live_chat);
    }

    @Override
    public void loadWebView() {
        this.webView.loadUrl("https://broadband.example/chat/index.html");
        this.webView.setWebViewClient(new LiveChatWebViewClient());
    }

    /**
     * Both overloads load the URL into webView themselves and return true, which tells the WebView
     * the host has handled the navigation. The string overload serves API levels below N, and the
     * request overload serves N and up.
     */
    private final class LiveChatWebViewClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);
            webView.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Global.dLog(TAG, "NOUGAT shouldOverrideUrlLoading url: " + request.getUrl());
            webView.loadUrl(request.getUrl().toString());
            return true;
        }

    }

}
