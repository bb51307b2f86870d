package com.talririo.unificare.activity.webviews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talririo.unificare.R;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Screen;

/**
 * This activity shows the registration or forgot password web page.
 */
public class LoginWebViewActivity extends BaseWebViewActivity
{
    /**
     * Both extras are optional. A missing URL leaves targetUrl null, and a missing title leaves
     * the toolbar title empty.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private String targetUrl;
    private String screenTitle;

    public void prepareData()
    {
        Intent intent = getIntent();

        if (null != intent)
        {
            Bundle extras = intent.getExtras();

            if (null != extras)
            {
                targetUrl = extras.getString(LoginWebViewActivity.EXTRA_URL);
                screenTitle = extras.getString(LoginWebViewActivity.EXTRA_TITLE);
            }
        }
    }

    /**
     * Only this exact URL, ignoring case, maps to forgot password, and every other URL, or none,
     * counts as registration.
     */
    public Screen getScreenName()
    {
        if ("https://broadband.example/portal-en/reset-password-option.page".equalsIgnoreCase(targetUrl))
        {
            return new Screen("Forgot Password Web Screen");
        }
        else
        {
            return new Screen("Register Web Screen");
        }
    }

    public int getLayout()
    {
        return R.layout.activity_login_web_view;
    }

    public String getToolbarTitle()
    {
        return screenTitle != null ? screenTitle : "";
    }

    public void setupViews()
    {
        webView = findViewById(R.id.web_view_login);
    }

    @Override
    protected void loadWebView()
    {
        // Load account management url.
        webView.loadUrl(targetUrl);

        webView.setWebViewClient(new LoginWebViewClient());
    }

    /**
     * Any URL containing "/index.page" closes the screen. Matching is a plain substring test, so
     * query strings or other paths that contain it also match.
     */
    final class LoginWebViewClient extends BaseWebViewClient
    {
        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);

            // Close the screen when navigating to the index page.
            if (url.contains("/index.page"))
            {
                // finish() returns at once, so the load below still runs until the activity goes
                // away.
                finish();
            }

            webView.loadUrl(url);

            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Global.dLog(TAG, "NOUGAT shouldOverrideUrlLoading url: " + request.getUrl());

            // Close the screen when navigating to the index page.
            if (request.getUrl().toString().contains("/index.page"))
            {
                finish();
            }

            webView.loadUrl(request.getUrl().toString());

            return true;
        }
    }
}
