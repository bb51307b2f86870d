/*
 * Shows one bill as a PDF inside a WebView, saves the file to external storage and hands the saved
 * copy to another app for viewing. The bill link and date arrive as intent extras. Links
 * containing ".pdf" go straight to the WebView through a document viewer, while other links are
 * first probed off the main thread by ReachabilityCheckTask. A successful probe both downloads the
 * file with PdfDownloadTask and loads the link itself; a 404 leads to an expiry dialog that
 * returns kEXPIRED_PDF_CODE, and any other failure to a generic error dialog. The download task
 * launches the viewer with request code 875, which onActivityResult answers by closing this
 * screen.
 */
package com.talririo.unificare.activity.bill;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.GAEvent;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.enums.DateFormatPattern;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class BillHistoryWebViewActivity extends BaseActivity {

    public static final String EXTRA_BILL_URL = "extra_bill_history_url";
    public static final String EXTRA_BILL_DATE = "extra_bill_date";
    /**
     * Result code handed back to the caller when the expiry dialog is confirmed; it is separate
     * from the request code 875 used to launch the external PDF viewer.
     */
    public static final int kEXPIRED_PDF_CODE = 876;
    public static final String kMIME_TYPE = "application/pdf";

    private WebView webView;
    private AppCompatTextView downloadPdfButton;

    /**
     * Empty by default, so setupViews skips loading when no extras were read; prepareData replaces
     * it with whatever the intent carries.
     */
    private String pdfUrl = "";
    private String billDate = "";
    /**
     * Derived in setupViews from billDate in the DATE_MONTH_YEAR pattern; both download paths
     * append ".pdf" to build the saved file's name.
     */
    private String billFileName;

    /**
     * Written by ReachabilityCheckTask on a background thread and read in its onPostExecute, which
     * runs on the main thread after doInBackground returns.
     */
    private boolean pdfReachable;
    /**
     * True only when the last probe got HTTP 404; it chooses the expiry dialog over the generic
     * error dialog.
     */
    private boolean pdfExpired;

    @Override
    public int getLayout() {
        return R.layout.activity_bill_history_webview;
    }

    /**
     * Reads both extras only when the intent and its bundle exist; otherwise pdfUrl and billDate
     * keep their empty defaults.
     */
    @Override
    public void prepareData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                pdfUrl = bundle.getString(EXTRA_BILL_URL);
                billDate = bundle.getString(EXTRA_BILL_DATE);
            }
        }
    }

    /**
     * Releases the WebView's resources after the base teardown; webView is assigned in setupViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        webView.destroy();
    }

    /**
     * Request code 875 is the one PdfDownloadTask uses to open the saved PDF, so returning from
     * the viewer closes this screen whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 875) finish();
    }

    @Override
    public Screen getScreenName() {
        return new Screen("Bill PDF Web Screen");
    }

    /**
     * Builds the toolbar itself, with the month-year form of billDate followed by " Bill" and a
     * download control, then returns an empty title to the base class.
     */
    @Override
    public String getToolbarTitle() {
        setupToolbarWithDownload(Global.formatDate(billDate, DateFormatPattern.DAY_MONTH_YEAR, DateFormatPattern.MONTH_YEAR) + " Bill");
        return "";
    }

    @Override
    public void setupViews() {
        webView = findViewById(R.id.web_view_bill_history);

        billFileName = Global.formatDate(billDate, DateFormatPattern.DAY_MONTH_YEAR, DateFormatPattern.DATE_MONTH_YEAR);

        if (!pdfUrl.equals("")) {
            // Links without ".pdf" are checked first and only loaded if the check succeeds. Links
            // containing ".pdf" are not checked. They are wrapped for the Google Docs viewer and
            // loaded at once; pdfUrl stays the PDF's own link, which the download button fetches.
            if (!pdfUrl.contains(".pdf")) {
                // The probe runs off the main thread because isUrlReachable makes a blocking
                // network request.
                new ReachabilityCheckTask().execute();
            } else {
                // Direct PDF links are shown through the Google Docs viewer
                loadBillInWebView("https://docs.google.com/viewer?url=" + Uri.encode(pdfUrl));
            }
        }

        downloadPdfButton = findViewById(R.id.text_download_pdf);
        // Each tap starts a fresh download of pdfUrl to the same file name, replacing any earlier
        // copy, and then tries to open the result in another app.
        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.log(new Button("Download PDF Button Tapped"));
                new PdfDownloadTask().execute(pdfUrl, billFileName + ".pdf");
            }
        });
    }

    /**
     * Applies the WebView settings and loads the given address, attaching a client that keeps
     * navigation inside this WebView and strips the page's toolbar.
     */
    private void loadBillInWebView(String url) {
        configureWebSettings();

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links inside this
                // WebView instead of handing them to a browser.
                view.loadUrl(url);
                Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Global.dLog(TAG, "onPageStarted: " + url);
                // Removes the first element whose role is "toolbar". At page start that element
                // may not exist yet, in which case the script throws inside the page and nothing
                // changes, so the same script runs again in onPageFinished.
                String javaScript = "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()";
                view.loadUrl(javaScript);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Global.dLog(TAG, "onPageFinished: " + url);
                String javaScript = "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()";
                view.loadUrl(javaScript);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors are only logged; no dialog is shown and the page stays as the WebView
                // left it.
                Global.eLog(TAG, "onReceivedError: " + error);
            }
        });

    }

    /**
     * JavaScript must be on for the toolbar-removal script and the viewer page; the method returns
     * early if the WebView or its settings are absent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        if (webView == null) return;

        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) return;

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Opens a connection to the link and reads only its status code. It returns true only for HTTP
     * 200. A 404 sets pdfExpired and returns false, any other code returns false with pdfExpired
     * cleared, and a URL or I/O error returns false before pdfExpired is touched.
     */
    public boolean isUrlReachable(String pdfUrl) {
        int code;
        try {
            URL url = new URL(pdfUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            code = urlConnection.getResponseCode();
            urlConnection.disconnect();

            pdfExpired = false;
            if (code == HttpsURLConnection.HTTP_NOT_FOUND) {
                pdfExpired = true;
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return code == HttpsURLConnection.HTTP_OK;
    }

    static final class FileDownloader {
        /**
         * Streams the response body into file in 1 KB chunks until read signals the end of the
         * stream. Exceptions are printed and not rethrown, so the caller gets no signal of failure
         * and the file may be left empty or partial.
         */
        static void download(String url, File file) {
            try {
                URL fileUrl = new URL(url);
                HttpsURLConnection urlConnection = (HttpsURLConnection) fileUrl.openConnection();
                urlConnection.connect();

                // try-with-resources closes both streams, and the finally block disconnects even
                // when copying fails.
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int bufferLength;
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                } finally {
                    urlConnection.disconnect();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes pdfUrl in the background, then acts on the outcome on the main thread.
     */
    final class ReachabilityCheckTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            pdfReachable = isUrlReachable(pdfUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pdfReachable) {
                // On success the PDF is saved and opened in an external app while the same link
                // also loads directly into this WebView, without the document viewer wrapper.
                new PdfDownloadTask().execute(pdfUrl, billFileName + ".pdf");
                loadBillInWebView(pdfUrl);
                googleAnalytics.logEvent(new GAEvent("Success view bill"));
            } else {
                googleAnalytics.logEvent(new GAEvent("Failed view bill"));
                if (pdfExpired) {
                    showAlertDialog(DialogType.kPDF_EXPIRED, new CustomDialogOnClickListener() {
                        @Override
                        public void onDialogTopButtonClicked() {
                            // Returning kEXPIRED_PDF_CODE lets the caller tell an expired bill
                            // from an ordinary close.
                            setResult(kEXPIRED_PDF_CODE);
                            finish();
                        }

                        @Override
                        public void onDialogBottomButtonClicked() {

                        }
                    });
                } else {
                    showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), new CustomDialogOnClickListener() {
                        @Override
                        public void onDialogTopButtonClicked() {
                            finish();
                        }

                        @Override
                        public void onDialogBottomButtonClicked() {

                        }
                    });
                }
            }
        }


    }

    /**
     * Expects two arguments, the file's URL and then its file name. It saves the file under a
     * bills folder in external storage and then opens it with a PDF app.
     */
    final class PdfDownloadTask extends AsyncTask<String, Integer, Void> {

        /**
         * Kept from doInBackground so that onPostExecute can rebuild the same path.
         */
        private String fileName;

        @Override
        protected Void doInBackground(String... urls) {
            String url = urls[0];
            fileName = urls[1];

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "care@unifi bills");
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders; its result is not checked.
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            try {
                // Creates an empty file if none exists; false only means it already existed, and
                // the download's FileOutputStream then truncates and overwrites it.
                boolean result = file.createNewFile();
                Global.dLog(TAG, "file is created: " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileDownloader.download(url, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Rebuilds the same path as doInBackground.
            File pdfFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/care@unifi bills/" + fileName);

            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri pdfUri = FileProvider.getUriForFile(getApplicationContext(), "my.com.unifi.care.provider", pdfFile);
                pdfOpenIntent.setDataAndType(pdfUri, kMIME_TYPE);
                pdfOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                pdfOpenIntent.setDataAndType(Uri.fromFile(pdfFile), kMIME_TYPE);
                pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }

            try {
                // Request code 875 makes onActivityResult close this screen when the viewer
                // returns. If no app handles PDFs, the exception is only printed and the screen
                // stays open.
                startActivityForResult(pdfOpenIntent, 875);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
