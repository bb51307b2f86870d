/*
 * Loads the payment gateway link from dataFactory into a WebView and turns what happens on the
 * page into an activity result. Every link the page follows is loaded back into the same WebView.
 * A JavaScript cancel confirmation or a cancel_login URL closes the activity. When the gateway's
 * return-payment page finishes loading, a payment-status request is sent after a short delay. That
 * request's callbacks decide the final result, save the flag for the payment-status dialog on
 * failure, and finish the activity. prepareData must run before loadWebView, because loadWebView
 * reads the URL it stores.
 */
package com.talririo.unificare.activity.payment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.talririo.unificare.R;
import com.talririo.unificare.activity.webviews.BaseWebViewActivity;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.PaymentStatusRequest;
import com.talririo.unificare.api.responsemodels.PaymentStatusEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.GAEvent;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import org.json.JSONObject;

/**
 * Hosts the payment gateway page in a WebView and reports the outcome through setResult. Back or
 * cancel gives RESULT_OK, failures give RESULT_CANCELED, and maintenance gives
 * PAYMENT_MAINTENANCE_CODE with the response JSON. A confirmed success gives RESULT_OK and opens
 * the receipt screen.
 */
public class PaymentActivity extends BaseWebViewActivity implements ApiResponseListener {

  public static final int    PAYMENT_REQUEST_CODE     = 874;
  public static final int    PAYMENT_MAINTENANCE_CODE = 503;
  public static final String EXTRA_RESPONSE           = "extra_response";

  public static final String kERROR_MESSAGE = "errorMessage";
  private String paymentUrl;

  @Override public void prepareData() {
    // paymentUrl is only read in loadWebView, and there it is checked with URLUtil.isValidUrl
    // before use.
    paymentUrl = dataFactory.getPaymentLinkEntity().getLink();
    Global.dLog(TAG, "paymentUrl: " + paymentUrl);
  }

  @Override public Screen getScreenName() {
    return new Screen("Payment Web Screen");
  }

  @Override public String getToolbarTitle() {
    return getString(R.string.title_payment);
  }

  @Override public void setupViews() {
    webView = findViewById(R.id.web_view_payment);
  }

  @Override public void onBackPressed() {
    setResult(Activity.RESULT_OK);
    super.onBackPressed();
  }

  @Override public void loadWebView() {
    // An invalid or null URL never reaches the WebView. The activity ends with RESULT_CANCELED
    // instead.
    if (URLUtil.isValidUrl(paymentUrl)) {
      webView.loadUrl(paymentUrl);
    } else {
      // setResult to FAILED if URL is invalid
      setResult(Activity.RESULT_CANCELED);
      finish();
    }

    webView.setWebChromeClient(new PaymentWebChromeClient());
    webView.setWebViewClient(new PaymentWebViewClient());
  }

  @SuppressLint("SetJavaScriptEnabled") @Override public void setWebSettings() {
    super.setWebSettings();

    WebSettings webViewSettings = webView.getSettings();
    if (webViewSettings != null) {
      // Together, these two settings let the gateway page open pop-up windows from script. DOM
      // storage is turned on for pages that use localStorage.
      webViewSettings.setSupportMultipleWindows(true);
      webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webViewSettings.setDomStorageEnabled(true);
    }
  }

  @Override public int getLayout() {
    return R.layout.activity_payment;
  }

  /**
   * APIs Response Listeners
   */
  @Override public void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject response) {
    super.onResponse(requestApi, response);

    switch (requestApi) {
      case kPAYMENT_STATUS:
        PaymentStatusEntity paymentStatusEntity = dataFactory.getPaymentStatusEntity();
        // Success needs both errCode "0" and txnStatus "S", compared case-insensitively. Anything
        // else, such as errCode "0" with txnStatus "F", counts as a failed payment. The activity
        // finishes in both cases, so the receipt screen replaces it on success.
        if (paymentStatusEntity.getErrCode().equalsIgnoreCase("0")
            && paymentStatusEntity.getTxnStatus().equalsIgnoreCase("S")) {
          googleAnalytics.logEvent(new GAEvent("Success payment"));
          setResult(Activity.RESULT_OK);
          startActivity(new Intent(this, PaymentReceiptActivity.class));
        } else {
          googleAnalytics.logEvent(new GAEvent("Failed payment"));
          setResult(Activity.RESULT_CANCELED);
        }
        finish();
        break;

      default:
        Global.eLog(TAG, "onResponse(): no requestApi found");
        break;
    }
  }

  @Override public void onResponseWithError(@NonNull RequestApi requestApi,
      @NonNull JSONObject response, int responseCode, boolean isValidationError) {
    super.onResponseWithError(requestApi, response, responseCode, isValidationError);

    // Every error path saves this flag before the result is set, whether the cause is maintenance
    // or another error code.
    SharedPrefs.saveBoolean(SharedPrefsKeys.kSHOULD_DISPLAY_PAYMENT_STATUS_DIALOG, true);

    // Only the maintenance response code sends the raw response body back to the caller, as a JSON
    // string under EXTRA_RESPONSE. All other error codes give a plain RESULT_CANCELED.
    if (responseCode == ApiResponseCodes.kMAINTENANCE.getCode()) {
      Intent data = new Intent();
      data.putExtra(EXTRA_RESPONSE, response.toString());
      googleAnalytics.logEvent(new GAEvent("Failed payment"));
      setResult(PAYMENT_MAINTENANCE_CODE, data);
    } else {
      googleAnalytics.logEvent(new GAEvent("Failed payment"));
      setResult(Activity.RESULT_CANCELED);
    }

    finish();
  }

  @Override public void onErrorResponse(@NonNull RequestApi requestApi, VolleyError error) {
    Global.eLog(TAG, requestApi + " onErrorResponse: " + error);

    // This transport-level failure closes the progress dialog that onPageFinished opened before
    // the status request.
    dismissProgressDialog();

    SharedPrefs.saveBoolean(SharedPrefsKeys.kSHOULD_DISPLAY_PAYMENT_STATUS_DIALOG, true);
    googleAnalytics.logEvent(new GAEvent("Failed payment"));
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  final class PaymentWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      Global.dLog(TAG, "onJsConfirm message: " + message);

      /* If the page asks to confirm cancelling the payment, accept and close the activity */
      if (message.equalsIgnoreCase(
          "You have choose to cancel your payment step, this will cancel your payment transaction, are you sure?")) {
        // Accept the onJsConfirm Dialog first
        result.confirm();

        // Set result as OK
        setResult(Activity.RESULT_OK);

        // Finish Activity
        finish();

        // Handled here, so WebView shows no confirm dialog of its own.
        return true;
      }

      // Any other confirm gets WebView's default dialog, which answers the page.
      return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
        Message resultMsg) {
      Global.dLog(TAG, "onCreateWindow");

      return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
  }

  final class PaymentWebViewClient extends WebViewClient {

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Global.dLog(TAG, "shouldOverrideUrlLoading url: " + url);

      // Returning true after loading the URL here keeps every navigation inside this WebView
      // rather than handing it to another app. The two overloads cover older Android versions and
      // those from Nougat onward.
      webView.loadUrl(url);
      return true;
    }

    @TargetApi(Build.VERSION_CODES.N) @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Global.dLog(TAG, "NOUGAT shouldOverrideUrlLoading url: " + request.getUrl());

      webView.loadUrl(request.getUrl().toString());
      return true;
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Global.dLog(TAG, "onPageStarted url: " + url);

      // A URL ending in action=cancel_login is treated like the user backing out, so it gives
      // RESULT_OK. The progress dialog below is still shown for this page.
      if (url.endsWith("action=cancel_login")) {
        // Set result as OK when login is cancelled
        setResult(Activity.RESULT_OK);

        finish();
      }

      showProgressDialog();
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Global.dLog(TAG, "onPageFinished url: " + url);

      // On the gateway's return-payment page the progress dialog stays up. After 500 ms the status
      // request is sent, and its response callbacks finish the activity. Every other page that
      // finishes loading closes the dialog.
      if (url.equalsIgnoreCase("https://gw.isp.example/api/v2/payment/oses/return-payment")) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            Global.dLog(TAG, "callPaymentStatusApi()...");
            showProgressDialog();
            apiManager.makeRequest(new PaymentStatusRequest(PaymentActivity.this));
          }
        }, 500L);
      } else {
        dismissProgressDialog();
      }
    }

    @Override public void onReceivedError(WebView webView, WebResourceRequest req,
        WebResourceError error) {
      super.onReceivedError(webView, req, error);

      // getErrorCode and getDescription exist on WebResourceError only from API 23 (M), so older
      // versions log the object itself.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Global.eLog(TAG, "onReceivedError error.getErrorCode(): " + error.getErrorCode());
        Global.eLog(TAG,
            "onReceivedError error.getDescription(): " + error.getDescription().toString());
      } else {
        Global.eLog(TAG, "onReceivedError error: " + error.toString());
      }

      // hasReceivedError is set only after the no-internet dialog is shown, so that dialog appears
      // at most once. Errors that happen while the network is available just close the progress
      // dialog and can repeat.
      if (!hasReceivedError) {
        dismissProgressDialog();

        if (!Global.isNetworkAvailable(getApplicationContext())) {
          showAlertDialog(DialogType.kNO_INTERNET, new CustomDialogOnClickListener() {
            // The top button ends the payment as failed. The bottom button does nothing, so the
            // user stays on the page.
            @Override public void onDialogTopButtonClicked() {
              // setResult as FAILED
              setResult(Activity.RESULT_CANCELED);
              finish();
            }

            @Override public void onDialogBottomButtonClicked() {
            }
          });
          hasReceivedError = true;
        }
      }
    }
  }
}
