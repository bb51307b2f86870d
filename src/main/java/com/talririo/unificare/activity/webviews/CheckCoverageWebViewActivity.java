package com.talririo.unificare.activity.webviews;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talririo.unificare.R;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Screen;

/**
 * This activity shows the check coverage web view.
 */
public class CheckCoverageWebViewActivity extends BaseWebViewActivity
{
    /**
     * Null until prepareData runs. A null or malformed value fails isValidUrl and closes the
     * screen.
     */
    private String checkCoverageUrl;

    public void prepareData()
    {
        checkCoverageUrl = dataFactory.getCheckCoverageURL();

        Global.dLog(TAG, "checkCoverageUrl: " + checkCoverageUrl);
    }

    public Screen getScreenName()
    {
        return new Screen("Check Coverage Web Screen");
    }

    public int getLayout()
    {
        return R.layout.activity_check_coverage;
    }

    public String getToolbarTitle()
    {
        return getString(R.string.title_check_coverage);
    }

    public void setupViews()
    {
        webView = findViewById(R.id.web_view_check_coverage);
    }

    @Override
    protected void loadWebView()
    {
        // Load check coverage url.
        if (URLUtil.isValidUrl(checkCoverageUrl))
        {
            webView.loadUrl(checkCoverageUrl);
        }
        // If the url is invalid, finish the current activity.
        else
        {
            // finish() only schedules closing, so the client below is still set and setWebSettings
            // still runs.
            finish();
        }

        webView.setWebViewClient(new CheckCoverageWebViewClient());
    }

    /**
     * Each link is loaded here, and true tells WebView not to load it a second time, so links stay
     * inside this WebView. The String overload is called before Android N, and the request
     * overload from N on.
     */
    final class CheckCoverageWebViewClient extends BaseWebViewClient
    {
        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);
            webView.loadUrl(url);

            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Global.dLog(TAG, "NOUGAT shouldOverrideUrlLoading url: " + request.getUrl());

            webView.loadUrl(request.getUrl().toString());

            return true;
        }
    }
}
