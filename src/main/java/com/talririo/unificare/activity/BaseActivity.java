/*
 * Gives extending activities a shared lifecycle and shared UI helpers. onCreate inflates the
 * subclass layout, then runs prepareData, the optional toolbar setup driven by getToolbarTitle,
 * and setupViews, in that order. onResume reports getScreenName to both analytics objects. Each
 * activity holds one reusable progress dialog and one current alert dialog, and each show or
 * dismiss first checks that the activity is still alive. As the ApiResponseListener, network
 * callbacks close the spinner, and failures open an alert chosen by error type or by server error
 * code in validateErrorCode.
 */
package com.talririo.unificare.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.R;
import com.talririo.unificare.api.ApiManager;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.ApiResponseListener;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.VolleyErrorHandler;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.LocaleHelper;
import com.talririo.unificare.utility.analytics.Analytics;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.GAnalytics;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.CustomDialog;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.storage.EncryptedKeyStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All activities should extend this {@link BaseActivity}
 * Methods inside this class have access to {@link BaseActivity#apiManager}
 * <p>
 * It is an abstract class so that {@link BaseActivity} cannot be instantiated,
 * but only their subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name rather than
     * BaseActivity.
     */
    public final String TAG = getClass().getSimpleName();
    protected static final int NEW_VERSION_REQUEST_CODE = 901;
    protected static final int ALL_PERMISSION_REQUEST = 101;

    /**
     * Static, so these singletons are fetched once when the class loads and are shared by all
     * activities.
     */
    public static ApiManager apiManager = ApiManager.getInstance();
    public static DataFactory dataFactory = DataFactory.getInstance();
    public static Analytics analytics = Analytics.getInstance();

    /**
     * Per instance, read from the application object when the activity is constructed.
     */
    protected EncryptedKeyStore encryptedKeyStore = BaseApplication.getInstance().getEncryptedKeyStore();
    public GAnalytics googleAnalytics = GAnalytics.getInstance();

    /**
     * Permissions grouped so they can be checked together with hasPermissions.
     */
    public static final String[] ALL_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Built lazily on the first showProgressDialog and then kept for the life of the activity.
     */
    private Dialog progressDialog;
    /**
     * Holds only the delayed dismisses queued by dismissProgressDialog, so clearing all of its
     * messages cancels exactly those.
     */
    private final Handler progressHandler = new Handler();
    /**
     * Only the most recently created alert dialog. Each showAlertDialog call replaces this
     * reference.
     */
    private Dialog alertDialog;
    private Toolbar toolbar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate installs AppCompat's view factory before the layout is inflated. The
        // layout is set before the rest, so prepareData(), the toolbar lookup and setupViews() can
        // all find their views.
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        Global.dLog(TAG, "onCreate()...");
        Global.dLog(TAG, "Context: " + (this.getClass().getSimpleName()));

        // Runs before getToolbarTitle and setupViews, so both can read whatever it prepares.
        prepareData();

        // getToolbarTitle must not return null, because isEmpty() is called on it. An empty string
        // skips the toolbar wiring and leaves toolbar null unless a setupToolbar helper is called
        // later.
        String toolbarTitle = getToolbarTitle();
        if (!toolbarTitle.isEmpty()) {
            toolbar = findViewById(R.id.toolbar);
            final AppCompatTextView textTitle = findViewById(R.id.text_toolbar_title);
            textTitle.setText(toolbarTitle);

            setSupportActionBar(this.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes
                // it to onBackPressed.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Global.dLog(TAG, "onStart()...");
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.dLog(TAG, "onResume()...");
        // Logs on every resume, including a return from another screen, so getScreenName must
        // return a non-null Screen.
        analytics.log(getScreenName());
        googleAnalytics.logScreenName(getScreenName().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Global.dLog(TAG, "onPause()...");
    }

    @Override
    public void onStop() {
        super.onStop();
        Global.dLog(TAG, "onStop()...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Global.dLog(TAG, "onRestart()...");
    }

    @Override
    public void onDestroy() {
        // Closes any dialog still showing before the activity goes away. The progress dialog is
        // closed at once: a delayed dismiss would find the activity destroyed and skip it.
        dismissAlertDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
        Global.dLog(TAG, "onDestroy()...");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow acts here, yet every item is reported as handled. Subclasses with
        // their own menu items must override this method.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.dLog(TAG, "onBackPressed()...");
        // Logged after super, which may already have finished the activity.
        analytics.logCrashlyticsEvent(new Button("Back Button tapped"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Invoke this method inside on setupViews method,
     * if you need a text view title between back button and action menu.
     * Assumes that R.layout.toolbar has the corresponding element.
     */
    protected final void setupToolbarTextTitleWithoutBack(String title) {
        // Same wiring as the title path in onCreate, but with the up arrow turned off.
        toolbar = findViewById(R.id.toolbar);
        final AppCompatTextView textTitle = findViewById(R.id.text_toolbar_title);
        textTitle.setText(title);

        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Invoke this method inside on setupViews method,
     * if you need an image to appear between back button and action menu.
     * Assumes that R.layout.toolbar has the corresponding element.
     */
    protected final void setupToolbarLogoImage() {
        // Swaps the text title for the logo image. Home-as-up is left as it was.
        toolbar = findViewById(R.id.toolbar);
        final AppCompatTextView textTitle = findViewById(R.id.text_toolbar_title);
        textTitle.setVisibility(View.GONE);
        final AppCompatImageView imgLogo = findViewById(R.id.app_logo_img);
        imgLogo.setVisibility(View.VISIBLE);

        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Invoke this method inside on setupViews method,
     * if you want to have a download button and text title on the toolbar
     */
    protected final void setupToolbarWithDownload(String title) {
        toolbar = findViewById(R.id.toolbar);
        final AppCompatTextView textDownload = findViewById(R.id.text_download_pdf);
        // Only makes the download view visible. No click handling is attached here.
        textDownload.setVisibility(View.VISIBLE);
        final AppCompatTextView textTitle = findViewById(R.id.text_toolbar_title);
        textTitle.setText(title);

        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected final Toolbar getToolbar() {
        return toolbar;
    }

    public final void showProgressDialog() {
        if (progressDialog == null) {
            // Inflated once; later calls skip this block and only re-show the same dialog.
            View view = View.inflate(this, R.layout.dialog_progress, null);
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key cannot close it; only dismissProgressDialog or
            // onDestroy do.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(view);
            // make every parent of the progress spinner view transparent
            while (view != null) {
                // Climbs from the inflated layout through the dialog window's containers and stops
                // at the first parent that is not a View, so only the spinner shows over the
                // screen.
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                    view.setBackgroundResource(android.R.color.transparent);
                } else {
                    view = null;
                }
            }
        }
        // A dismiss still pending from an earlier request would close the dialog of this one.
        progressHandler.removeCallbacksAndMessages(null);
        // The older-SDK branch falls back to isFinishing() because isDestroyed() is not available
        // there. The isShowing check makes repeated calls harmless.
        if (Global.isSDKLessThanJellybean()) {
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (!isDestroyed() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            // Nothing is scheduled when the dialog is hidden. Example: shown at 0 ms and dismissed
            // at 100 ms, it closes at 600 ms. A showProgressDialog at 300 ms clears that runnable,
            // and the dialog stays up.
            if (progressDialog.isShowing()) {
                // The dismiss runs 500 ms later, so the activity state is checked again inside the
                // runnable. A showProgressDialog() made within that window cancels it.
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Global.isSDKLessThanJellybean()) {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } else if (!isDestroyed()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
            }
        }
    }

    public final void showAlertDialog(DialogType dialogType, CustomDialogOnClickListener customDialogOnClickListener) {
        // The field now points at this new dialog, so dismissAlertDialog acts only on it.
        alertDialog = new CustomDialog(this, dialogType, customDialogOnClickListener);

        // If it's not already showing, show it, else nothing.
        if (!alertDialog.isShowing()) {
            showAndLogAlertDialog(dialogType);
        }
    }

    public final void showAlertDialog(DialogType dialogType, String message,
                                      CustomDialogOnClickListener customDialogOnClickListener) {
        alertDialog = new CustomDialog(this, dialogType, message, customDialogOnClickListener);

        // If it's not already showing, show it, else nothing.
        if (!alertDialog.isShowing()) {
            showCurrentAlertDialog();
            // Error dialogs are matched by description text and log the message itself. Other
            // types log only their type.
            if (dialogType.getDescription().equalsIgnoreCase(DialogType.kERROR.getDescription())) {
                analytics.logErrorDialog(message);
            } else {
                analytics.log(dialogType);
            }
        }
    }

    public final void showAlertDialog(DialogType dialogType, String title, String message, CustomDialogOnClickListener customDialogOnClickListener) {
        // Same flow as the two-argument overload, with a custom title as well as a message.
        alertDialog = new CustomDialog(this, dialogType, title, message, customDialogOnClickListener);

        // If it's not already showing, show it, else nothing.
        if (!alertDialog.isShowing()) {
            showAndLogAlertDialog(dialogType);
        }
    }

    protected final void dismissAlertDialog() {
        // Does nothing when no alert was ever created or the current one is already closed.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                Global.dLog(TAG, "Dismissing alert dialog...");

                if (Global.isSDKLessThanJellybean()) {
                    if (!isFinishing()) {
                        alertDialog.dismiss();
                    }
                } else if (!isDestroyed()) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shared by the overloads that log only the dialog type.
     */
    private void showAndLogAlertDialog(DialogType dialogType) {
        showCurrentAlertDialog();
        analytics.log(dialogType);
    }

    private void showCurrentAlertDialog() {
        // Same alive-check as the progress dialog, so a dialog is never shown over a finishing or
        // destroyed activity.
        if (Global.isSDKLessThanJellybean()) {
            if (!isFinishing()) {
                alertDialog.show();
            }
        } else if (!isDestroyed()) {
            alertDialog.show();
        }
    }

    protected final void hideKeyboard() {
        Global.hideKeyboard(this);
    }

    protected void setLocale(String lang) {
        LocaleHelper.onAttach(this, lang);
    }

    protected final boolean hasPermissions(Context context, String... permissions) {
        // Before Android M, permissions are granted at install, so true is returned without
        // checking. A null context, a null list or an empty list also yields true. Returns false
        // at the first permission not granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps three server error codes to dialogs and ignores any other code. For the new-version and
     * maintenance codes, the server's errorMessage replaces the local default when it is present;
     * a missing key keeps the default.
     */
    protected void validateErrorCode(JSONObject jsonObject, int errorCode) {
        if (ApiResponseCodes.kNEW_VERSION.getCode() == errorCode) {

            String errorMessage = getString(R.string.message_new_version);
            try {
                errorMessage = jsonObject.getString("errorMessage");
            } catch (JSONException je) {
                Global.eLog(TAG, "onResponseWithError JSONException je: " + je.getLocalizedMessage());
                je.printStackTrace();
            }

            // The top button opens the app's store page by package name, with
            // NEW_VERSION_REQUEST_CODE, so the result returns to onActivityResult. The bottom
            // button does nothing.
            showAlertDialog(DialogType.kNEW_VERSION, errorMessage, new CustomDialogOnClickListener() {
                @Override
                public void onDialogTopButtonClicked() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + BaseActivity.this.getPackageName()));
                    startActivityForResult(intent, NEW_VERSION_REQUEST_CODE);
                }

                @Override
                public void onDialogBottomButtonClicked() {
                }
            });
        } else if (ApiResponseCodes.kMAINTENANCE.getCode() == errorCode) {
            String errorMessage = getString(R.string.message_maintenance);
            try {
                // check if version is greater than equals to 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The message may contain HTML. It is parsed into styled text and then
                    // flattened to a plain string, so the tags themselves never show. The mode
                    // argument exists only from API 24.
                    errorMessage = String.valueOf(Html.fromHtml(jsonObject.getString("errorMessage"), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    errorMessage = String.valueOf(Html.fromHtml(jsonObject.getString("errorMessage")));
                }

            } catch (JSONException je) {
                Global.eLog(TAG, "onResponseWithError JSONException je: " + je.getLocalizedMessage());
            }

            // A null listener means the dialog's buttons trigger no callback here.
            showAlertDialog(DialogType.kMAINTENANCE, errorMessage, null);
        } else if (ApiResponseCodes.k800.getCode() == errorCode) {
            // Shows the local generic message. Nothing is read from the response.
            showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null);
        }
    }

    /**
     * Inflated first in onCreate, before any other hook runs.
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * Runs last in onCreate, after the layout, prepareData and the toolbar are in place.
     */
    protected abstract void setupViews();

    /**
     * Must return a non-null value; an empty string means onCreate sets up no toolbar.
     */
    protected abstract String getToolbarTitle();

    /**
     * Empty hook; subclasses override it to load data before views are set up.
     */
    protected void prepareData() {

    }

    /**
     * Called on every onResume for both analytics calls.
     */
    public abstract Screen getScreenName();

    @Override
    public void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject jsonObject) {
        // The base success handling only closes the spinner. Subclasses that override it should
        // call super, or the spinner stays up.
        dismissProgressDialog();
    }

    @Override
    public void onResponseWithError(@NonNull RequestApi requestApi, @NonNull JSONObject jsonObject, int errorCode, boolean isValidationError) {
        // Logs the request and code, then closes the spinner. No dialog is shown here.
        Global.eLog(TAG, requestApi + " onResponseWithError errorCode: " + errorCode);
        dismissProgressDialog();
    }

    @Override
    public void onErrorResponse(@NonNull RequestApi requestApi, VolleyError error) {
        dismissProgressDialog();

        // A missing connection gets its own dialog with the default text. Any other Volley failure
        // shows an error dialog whose message comes from VolleyErrorHandler.
        if (error instanceof NoConnectionError) {
            showAlertDialog(DialogType.kNO_INTERNET, null);
        } else {
            showAlertDialog(DialogType.kERROR, VolleyErrorHandler.getErrorMessage(getApplicationContext(), error), null);
        }
    }
}
