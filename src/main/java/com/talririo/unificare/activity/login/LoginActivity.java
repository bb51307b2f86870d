/*
 * Collects an email and password, checks them locally, sends a LoginRequest through apiManager and
 * handles the outcome in the response callbacks. onClick checks both fields first. Only when both
 * pass does it show the progress dialog, store the trimmed values in email and password, and send
 * the request. On success it saves the logged-in flag, opens the bill list and finishes this
 * screen. Every failure callback clears both fields. The screen also opens the tutorial,
 * forgot-password and registration pages, each only when the network is available, and requests
 * missing permissions at start.
 */
package com.talririo.unificare.activity.login;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.view.View;

import com.android.volley.VolleyError;
import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.activity.TutorialActivity;
import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.webviews.LoginWebViewActivity;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.LoginRequest;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.PermissionUtils;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.GAEvent;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;
import com.talririo.unificare.utility.widgets.CustomTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomTextWatcher.Listener {
    private AppCompatTextView emailErrorText;
    private AppCompatEditText emailField;
    private AppCompatEditText passwordField;
    private AppCompatTextView passwordErrorText;
    private AppCompatTextView versionText;
    /**
     * Set only when a login request is sent, and used as the analytics user id in the response
     * callbacks. It stays null until the first request.
     */
    private String email;
    /**
     * Holds the last password sent; it is empty until a request goes out.
     */
    private String password = "";

    @Override
    public Screen getScreenName() {
        return new Screen("Login Screen");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void setupViews() {
        // A missing or previously denied permission triggers a request for the full set with code
        // ALL_PERMISSION_REQUEST. A disabled one is only logged.
        PermissionUtils.checkPermission(this, ALL_PERMISSIONS, new PermissionUtils.PermissionListener() {
            @Override
            public void onNeedPermission(String permission) {
                Global.dLog(TAG, "onNeedPermission: " + permission);
                ActivityCompat.requestPermissions(LoginActivity.this, ALL_PERMISSIONS, ALL_PERMISSION_REQUEST);
            }

            @Override
            public void onPermissionPreviouslyDenied(String permission) {
                Global.dLog(TAG, "onPermissionPreviouslyDenied: " + permission);
                ActivityCompat.requestPermissions(LoginActivity.this, ALL_PERMISSIONS, ALL_PERMISSION_REQUEST);

            }

            @Override
            public void onPermissionDisabled(String permission) {
                Global.dLog(TAG, "onPermissionDisabled: " + permission);
            }

            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                Global.dLog(TAG, "onPermissionGranted: " + Arrays.toString(grantedPermissions));

            }
        });

        this.emailField = this.findViewById(R.id.edit_text_email);
        this.emailErrorText = this.findViewById(R.id.text_input_layout_email);
        this.passwordField = this.findViewById(R.id.edit_text_password);
        this.passwordErrorText = this.findViewById(R.id.text_input_layout_password);
        // Whenever the password field gains focus its text is erased, so the user always retypes
        // the whole password.
        this.passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    passwordField.setText("");
                }
            }
        });

        AppCompatImageView imgTooltip = findViewById(R.id.img_tooltip);
        imgTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.log(new Button("Login Tooltip Tapped"));
                showAlertDialog(DialogType.kLOGIN_TOOLTIP, null);
            }
        });

        ((AppCompatTextView) this.findViewById(R.id.text_forgot_password_link)).setOnClickListener(this);
        ((AppCompatTextView) this.findViewById(R.id.text_register_link)).setOnClickListener(this);
        ((AppCompatButton) this.findViewById(R.id.btn_login)).setOnClickListener(this);
        ((AppCompatButton) this.findViewById(R.id.btn_check_coverage)).setOnClickListener(this);

        // Both fields report to onTextChanged in this activity, which clears a field's error label
        // once the field has non-blank text.
        CustomTextWatcher textWatcher = new CustomTextWatcher(this);
        textWatcher.registerEditTextArray(new AppCompatEditText[]{
                this.emailField,
                this.passwordField
        });

        this.versionText = this.findViewById(R.id.text_version);
        // The version string is formatted into the drawer_version resource and shown on the login
        // screen.
        this.versionText.setText(String.format(this.getString(R.string.drawer_version), "1.10"));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.btn_check_coverage:
                // Logged with the same label the landing screen uses for its buy-now button.
                analytics.log(new Button("Buy Now Button Tapped"));
                if (Global.isNetworkAvailable(getApplicationContext())) {
                    Intent tutorialIntent = new Intent(LoginActivity.this, TutorialActivity.class);
                    startActivity(tutorialIntent);
                } else {
                    showAlertDialog(DialogType.kNO_INTERNET, null);
                }
                break;
            case R.id.btn_login:
                analytics.log(new Button("Login Button Tapped"));
                // Both inputs are trimmed, so a password made only of spaces counts as empty and
                // fails passwordStatus.
                String emailText = this.emailField.getText().toString().trim();
                String passwordText = this.passwordField.getText().toString().trim();

                // Both checks run and both labels are updated before the decision, so one tap
                // reports every invalid field: a bad email plus an empty password shows both
                // messages.
                Boolean emailStatus = Global.isValidEmail(emailText);
                Boolean passwordStatus = passwordText.length() != 0;
                if (emailStatus) {
                    this.emailErrorText.setText("");
                } else {
                    this.emailErrorText.setText(this.getString(R.string.invalid_email));
                }

                if (passwordStatus) {
                    this.passwordErrorText.setText("");
                } else {
                    this.passwordErrorText.setText(this.getString(R.string.invalid_password));
                }

                if (emailStatus && passwordStatus) {
                    Global.dLog(TAG, "callLoginApi()...");
                    this.showProgressDialog();
                    // The fields are read again here, giving the same trimmed values that passed
                    // the checks. These stored values are what the response callbacks later use.
                    LoginActivity.this.email = this.emailField.getText().toString().trim();
                    LoginActivity.this.password = this.passwordField.getText().toString().trim();
                    LoginRequest loginRequest = new LoginRequest(this, email, password);
                    // The outcome comes back through onResponse, onResponseWithError or
                    // onErrorResponse below.
                    apiManager.makeRequest(loginRequest);
                }
                break;

            case R.id.text_forgot_password_link:
                analytics.log(new Button("Forgot Password Button Tapped"));
                if (Global.isNetworkAvailable(getApplicationContext())) {
                    // Stale error labels are cleared before leaving, so they are not showing when
                    // the user returns.
                    this.emailErrorText.setText("");
                    this.passwordErrorText.setText("");
                    // LoginWebViewActivity receives the page address and its toolbar title through
                    // the extra_url and extra_title extras.
                    startActivity(new Intent(LoginActivity.this, LoginWebViewActivity.class)
                            .putExtra("extra_url", "https://broadband.example/portal-en/reset-password-option.page")
                            .putExtra("extra_title", this.getString(R.string.title_forgot_password)));
                } else {
                    showAlertDialog(DialogType.kNO_INTERNET, null);
                }
                break;

            case R.id.text_register_link:
                analytics.log(new Button("Register Here Button Tapped"));
                if (Global.isNetworkAvailable(getApplicationContext())) {
                    this.emailErrorText.setText("");
                    this.passwordErrorText.setText("");
                    startActivity(new Intent(LoginActivity.this, LoginWebViewActivity.class)
                            .putExtra("extra_url", "https://broadband.example/portal-en/native-mobile-register.page")
                            .putExtra("extra_title", this.getString(R.string.title_registration)));
                } else {
                    showAlertDialog(DialogType.kNO_INTERNET, null);
                }
                break;

            default:
                Global.eLog(TAG, "onClick(): no view found");
                break;
        }
    }

    @Override
    public void beforeTextChanged(AppCompatEditText appCompatEditText, CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(AppCompatEditText appCompatEditText, CharSequence charSequence, int start, int before, int count) {
        // An error label is cleared only once the trimmed text is non-empty, and typing here never
        // sets an error; only the login button does that. Typing spaces leaves an existing error
        // visible.
        switch (appCompatEditText.getId()) {
            case R.id.edit_text_email:
                if (this.emailField.getText().toString().trim().length() > 0) {
                    this.emailErrorText.setText("");
                }
                break;
            case R.id.edit_text_password:
                if (this.passwordField.getText().toString().trim().length() > 0) {
                    this.passwordErrorText.setText("");
                }
                break;
            default:
                Global.eLog(TAG, "onTextChanged(): no view found");
                break;
        }
    }

    @Override
    public void afterTextChanged(AppCompatEditText appCompatEditText, Editable editable) {

    }

    @Override
    public void onResponse(@NonNull RequestApi request, @NonNull JSONObject response) {
        // Base handling runs before this screen's own steps.
        super.onResponse(request, response);
        analytics.logLogin(true, "Login Successful");
        googleAnalytics.setUserId(email);
        googleAnalytics.logEvent(new GAEvent("Success login"));
        // The logged-in flag is saved before the bill list starts. finish then removes the login
        // screen, so Back does not return to it.
        SharedPrefs.saveBoolean(SharedPrefsKeys.kIS_USER_LOGGED_IN, Boolean.TRUE);
        Intent loggedInIntent = new Intent(LoginActivity.this, BillListActivity.class);
        startActivity(loggedInIntent);
        finish();
    }

    /**
     * The codes flagged by isValidationError (new version, maintenance, k800) go to
     * validateErrorCode, and only k800 is logged as a failed login. Otherwise the message is read
     * from response.Data, or a generic message is used when Data is missing.
     */
    @Override
    public void onResponseWithError(@NonNull RequestApi request, @NonNull JSONObject response, int code, boolean isValidationError) {
        super.onResponseWithError(request, response, code, isValidationError);
        analytics.logLogin(false, "Login Unsuccessful");
        // This default is kept if JSON parsing throws, so the non-validation dialog always has a
        // message.
        String message = this.getString(R.string.message_something_went_wrong);
        if (isValidationError) {
            validateErrorCode(response, code);
            // Validation codes other than k800 record no failed-login event.
            if (code == ApiResponseCodes.k800.getCode()) {
                googleAnalytics.setUserId(email);
                googleAnalytics.logEvent(new GAEvent("Failed login"));
            }
        } else {
            JSONObject json;
            try {
                // A missing or null "response" is treated as an empty object, which falls through
                // to the generic message. {"response":{"Data":"Wrong password"}} shows "Wrong
                // password", while {} shows message_generic_error.
                if (response.has("response") && !response.isNull("response")) {
                    json = response.getJSONObject("response");
                } else {
                    json = new JSONObject();
                }
                if (json.has("Data") && !json.isNull("Data")) {
                    message = json.getString("Data");
                } else {
                    message = this.getString(R.string.message_generic_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            googleAnalytics.setUserId(email);
            googleAnalytics.logEvent(new GAEvent("Failed login"));
            this.showAlertDialog(DialogType.kINVALID_CREDENTIALS, message, null);
        }
        // Both fields are emptied after every error response, validation or not.
        this.emailField.setText("");
        this.passwordField.setText("");
    }

    @Override
    public void onErrorResponse(@NonNull RequestApi request, VolleyError error) {
        // This path skips analytics.logLogin and opens no dialog of its own. It only records the
        // failed-login event and clears both fields.
        super.onErrorResponse(request, error);
        googleAnalytics.setUserId(email);
        googleAnalytics.logEvent(new GAEvent("Failed login"));
        this.emailField.setText("");
        this.passwordField.setText("");
    }

}
