/*
 * Gathers static helpers used across the app: amount formatting in RM, date reformatting between
 * patterns, email and card-number regex checks, dp-to-pixel conversion, a network check, a
 * transparent progress dialog, keyboard hiding, a click-debounce check, status-to-drawable mapping
 * and session cleanup. Most methods are independent and keep no state. The one shared value is
 * mLastClickTime, which preventMultipleClicks reads but never writes, so callers must update it
 * themselves.
 */
package com.talririo.unificare.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.onesignal.OneSignal;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.R;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.utility.analytics.GAnalytics;
import com.talririo.unificare.utility.enums.DateFormatPattern;
import com.talririo.unificare.utility.enums.StatusType;
import com.talririo.unificare.utility.storage.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Global {

    public static final String TAG = "Global";

    public static final Double MINIMUM_AMOUNT = 25.0;
    public static final String COUNTRY_CODE = "+60";

    public static final String RM = " RM ";

    /**
     * Max length of the payment amount entered by user
     */
    public static final Integer MAX_PAYMENT_AMT_LENGTH = 8;

    public static void dLog(String tag, String message) {
        // Walks the message in chunks of 4000 characters; nothing is printed
        while (message != null && message.length() > 4000) {
            message.substring(0, 4000);
            message = message.substring(4000);
        }
    }

    public static void eLog(String tag, String message) {
        // Walks the message in chunks of 4000 characters; nothing is printed
        while (message != null && message.length() > 4000) {
            message.substring(0, 4000);
            message = message.substring(4000);
        }
    }

    public static int convertDpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input; for
        // example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    public static Boolean isValidEmail(String email) {
        String regexp = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        Pattern emailPattern = Pattern.compile(regexp);

        Matcher emailMatcher = emailPattern.matcher(email);

        return emailMatcher.matches();
    }

    /**
     * Shared click timestamp in elapsedRealtime milliseconds; callers must set it after accepting
     * a click, because while it stays 0 the check compares against device uptime and almost always
     * returns false.
     */
    public static long mLastClickTime = 0;

    /**
     * Prevent multiple button click
     *
     * @return {@link Boolean}
     */
    public static boolean preventMultipleClicks() {
        // Preventing multiple clicks, using threshold of 1 second
        return SystemClock.elapsedRealtime() - mLastClickTime < 1000;
    }

    /**
     * Is Network Available
     *
     * @param context {@link Context}
     * @return {@link boolean}
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so a missing manager is treated the same as having no
        // active network.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Create Progress Dialog
     *
     * @param context {@link Context}
     * @return {@link Dialog}
     */
    public static Dialog getProgressDialog(Context context) {
        // Inflated with a null root, so the layout gets its parent only when setContentView
        // attaches it.
        View view = View.inflate(context, R.layout.dialog_progress, null);

        Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        // Make dialog background transparent
        View principalView = view;

        // This must run after setContentView, because before that the view has no parents; it
        // walks up from the content view and clears the background of each ancestor, but not of
        // the content view itself, until a parent is not a View.
        while (principalView != null) {
            ViewParent parent = principalView.getParent();

            if (parent instanceof View) {
                principalView = (View) parent;
                principalView.setBackgroundResource(android.R.color.transparent);
            } else {
                principalView = null;
            }
        }

        return dialog;
    }

    public static void hideKeyboard(Activity activity) {
        dLog(TAG, "hiding keyboard in " + activity.getClass().getSimpleName());

        // getCurrentFocus returns null when nothing has focus, and then there is no window token
        // to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            BaseApplication.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Format display amount
     *
     * @return {@link String}
     */
    public static String formatDisplayAmount(String payAmountString) {
        // Returned when the input is not a plain number; null or empty input instead returns
        // "0.00" with no RM prefix.
        String formattedAmount = "RM 0.00";

        if ((payAmountString != null) && (!payAmountString.equals(""))) {
            String editableAmount = payAmountString;

            if (editableAmount.endsWith(".")) {
                // A trailing dot gets zeros so that "12." becomes "12.00" and still matches the
                // number pattern below.
                editableAmount = editableAmount.concat("00");
            }

            editableAmount = stripCommas(editableAmount);

            // Requires a digit before any decimal point, so ".5" fails and gives "RM 0.00";
            // "1,234.5" becomes "1234.5" after stripping commas and is formatted as "RM 1,234.50",
            // and "-5" as "RM -5.00".
            if ((!editableAmount.isEmpty()) && (editableAmount.trim().matches("^[-+]?[0-9]\\d*(\\.\\d+)?$"))) {
                Double mAmount = Double.parseDouble(editableAmount);

                if (mAmount < 0) {
                    mAmount = Double.parseDouble(editableAmount);

                    formattedAmount = String.format(Locale.ENGLISH, "RM %,.2f", mAmount);
                } else {
                    formattedAmount = String.format(Locale.ENGLISH, "RM %,.2f", mAmount);
                }
            }

            return formattedAmount;
        }

        return "0.00";
    }

    private static String stripCommas(String editableAmount) {
        return editableAmount.replace(",", "");
    }

    /**
     * Format editable amount
     *
     * @return {@link String}
     */
    public static String formatEditableAmount(String payAmountString) {
        String formattedAmount = "0.00";

        Double mAmount;

        try {
            // Keeps only digits and reads them as cents: "1,234.5" becomes "12345", which is
            // 123.45 and formats as "123.45"; a null input throws NullPointerException here, which
            // the catch below does not handle.
            payAmountString = stripCommas(payAmountString).replaceAll("\\D", "");

            if (payAmountString.isEmpty()) {
                return formattedAmount;
            }

            mAmount = Double.parseDouble(payAmountString);

            mAmount = mAmount / 100;

            // Locale.ENGLISH fixes the grouping comma and decimal point regardless of the device
            // locale, so 12345678 digits give "123,456.78".
            formattedAmount = String.format(Locale.ENGLISH, "%,.2f", mAmount);
        } catch (NumberFormatException e) {
            eLog(TAG, "formatEditableAmount NumberFormatException e: " + e.getLocalizedMessage());
        }

        return formattedAmount;
    }

    /**
     * Format a date string from one pattern to another
     *
     * @param value
     * @return the formatted date, or "-" if it is empty or cannot be parsed
     */
    public static String formatDate(String value, DateFormatPattern inPattern, DateFormatPattern outPattern) {
        String formatText = "";

        // A null value throws NullPointerException here; an empty value skips parsing and ends as
        // "-".
        if (!value.equals("")) {
            // Both formats use the device's default locale, so month and day names in the output
            // follow that locale.
            SimpleDateFormat inFormat = new SimpleDateFormat(inPattern.getValue(), Locale.getDefault());

            SimpleDateFormat outFormat = new SimpleDateFormat(outPattern.getValue(), Locale.getDefault());

            try {
                Date date = inFormat.parse(value);

                formatText = outFormat.format(date);
            } catch (ParseException pe) {
                // Unable to parse date
                eLog(TAG, "formatDate ParseException pe: " + pe.getLocalizedMessage());
                eLog(TAG, "ParseException - dateFormat");
            }
        }

        if (!formatText.equals("")) {
            return formatText;
        }

        return "-";
    }

    /**
     * Clear cached session data
     */
    public static void clearCache() {
        // Clear shared prefs
        SharedPrefs.clearSharedPrefs();

        // Clear encrypted key store
        BaseApplication.getInstance().getEncryptedKeyStore().clearKeyStore();

        // Clear data factory
        DataFactory.getInstance().clearDataFactory();

        // Clear Google Analytics Tracker
        GAnalytics.getInstance().clearGaTracker();

        // Set OneSignal subscription to enabled
        OneSignal.setSubscription(true);
    }

    /**
     * Set status background color according to service status
     *
     * @param status
     * @return
     */
    public static int getStatusBackground(String status) {

        int mResource;

        // Compares the status case-insensitively with String.valueOf of each StatusType constant;
        // ACTIVE and LIVE share one drawable, TERMINATED and any unmatched status share another,
        // and a null status throws NullPointerException.
        if (status.equalsIgnoreCase(String.valueOf(StatusType.ACTIVE)) || status.equalsIgnoreCase(String.valueOf(StatusType.LIVE))) {
            mResource = R.drawable.service_status_bg_active;
        } else if (status.equalsIgnoreCase(String.valueOf(StatusType.INACTIVE))) {
            mResource = R.drawable.service_status_bg_inactive;
        } else if (status.equalsIgnoreCase(String.valueOf(StatusType.SUSPENDED))) {
            mResource = R.drawable.service_status_bg_suspended;
        } else if (status.equalsIgnoreCase(String.valueOf(StatusType.TERMINATED))) {
            mResource = R.drawable.service_status_bg_non_active;
        } else {
            mResource = R.drawable.service_status_bg_non_active;
        }

        return mResource;
    }

    /**
     * Check if the sdk version is below Jelly Bean MR1 (API 17)
     *
     * @return {@link Boolean}
     */
    public static boolean isSDKLessThanJellybean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Based on credit card number patterns.
     *
     * @return {@link ArrayList<String>}
     */
    public static ArrayList<String> creditCardValidations() {
        // Builds a new list of six patterns on each call; for example, "4111111111111111" (a 4
        // followed by 15 digits) matches the first pattern.
        ArrayList<String> validationList = new ArrayList<>();

        // Visa
        validationList.add("^4[0-9]{12}(?:[0-9]{3})?$");

        // MasterCard
        validationList.add("^5[1-5][0-9]{14}$");

        // American Express
        validationList.add("^3[47][0-9]{13}$");

        // Diners Club
        validationList.add("^3(?:0[0-5]|[68][0-9])[0-9]{11}$");

        // Discover Card
        validationList.add("^65[4-9][0-9]{13}|64[S4-9][0-9]{13}|6011[0-9]{12}|(622(?:12[6-9]|1[3-9][0-9]|[2-8][0-9][0-9]|9[01][0-9]|92[0-5])[0-9]{10})$");

        // JCB
        validationList.add("^(?:2131|1800|35\\d{3})\\d{11}$");

        return validationList;
    }
}
