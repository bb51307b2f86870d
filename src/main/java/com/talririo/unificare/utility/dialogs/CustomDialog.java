/*
 * Shows the app's shared alert layout as a dialog whose title, message, icon, buttons and cancel
 * behavior all come from its DialogType. The constructors only store the context, type, listener
 * and optional caller messages. onCreate() then inflates the layout, sizes the window, looks up
 * the views and fills them in a switch over the type, where many cases replace message1 with a
 * string resource. Taps go to onClick(), which logs the button label to Crashlytics, usually
 * dismisses the dialog and then reports the tap to the listener.
 */
package com.talririo.unificare.utility.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.talririo.unificare.R;
import com.talririo.unificare.utility.Global;

/**
 * Acts as the click listener for both of its buttons; onClick() tells them apart by view id to
 * choose the listener callback.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private String tag = getClass().getSimpleName();

    private Context context;
    private DialogType dialogType;

    private AppCompatImageView imageView;
    private AppCompatTextView titleText;
    private AppCompatTextView messageText1;
    private AppCompatTextView messageText2;
    private AppCompatButton topButton;
    private AppCompatButton bottomButton;

    /**
     * May be null. onClick() checks it before each callback, so a dialog without a listener just
     * closes.
     */
    private CustomDialogOnClickListener listener;

    /**
     * Filled partly by the constructors and partly by onCreate(). A caller's message1 or message2
     * only reaches the screen for types whose case does not assign them.
     */
    private String title;
    private String message1;
    private String message2;

    /**
     * Leaves both messages null, so types whose case does not set message1, such as kERROR or
     * kMAINTENANCE, show an empty first line.
     */
    public CustomDialog(@NonNull Context context, DialogType type,
                        CustomDialogOnClickListener listener) { // For dialogs with no text.
        super(context);
        this.context = context;
        this.dialogType = type;
        this.listener = listener;
    }

    /**
     * message1 is shown only for types whose onCreate() case keeps it, such as kERROR or
     * kINVALID_CREDENTIALS. For kNO_INTERNET, for example, the case replaces it with a resource
     * string.
     */
    public CustomDialog(@NonNull Context context, DialogType type, String message1,
                        CustomDialogOnClickListener listener) { // For dialogs with 1 line of text.
        super(context);
        this.context = context;
        this.message1 = message1;
        this.dialogType = type;
        this.listener = listener;
    }

    /**
     * message2 is read only by kAUTOPAY_TERMINATION, kSUCCESS_SLOF and kPAYMENT_FAILED; every
     * other type ignores it.
     */
    public CustomDialog(@NonNull Context context, DialogType type, String message1, String message2,
                        CustomDialogOnClickListener listener) { // for dialogs with 2 lines of text.
        super(context);
        this.context = context;
        this.message1 = message1;
        this.message2 = message2;
        this.dialogType = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.dLog(tag, "onCreate()...");
        Global.dLog(tag, "context: " + this.context.getClass().getSimpleName());
        Global.dLog(tag, "dialogType: " + this.dialogType);

        // Must run before setContentView(), because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        // dialogType must be non-null, or this switch throws. Only the seven types below can be
        // cancelled with the back key. Every other type ignores cancel, so it closes only through
        // dismiss() calls such as those in onClick().
        switch (dialogType) {
            case kERROR:
            case kPERMISSION:
            case kINVALID_CREDENTIALS:
            case kTURN_ON_LOCATION:
            case kLOGIN_TOOLTIP:
            case kNO_INTERNET:
            case kNO_PDF_AVAILABLE:
                setCancelable(true);
                break;
            default:
                setCancelable(false);
                break;
        }


        // Requires the context to be an Activity; any other Context makes this cast throw a
        // ClassCastException.
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);

        // Sets the width to 85% of the display width, truncated: a 1080-pixel display gives 918.
        // The height follows the content.
        getWindow().setLayout((int) (point.x * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window background means only the layout's own drawing shows around the
        // content, not the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        imageView = findViewById(R.id.img_dialog_icon);
        titleText = findViewById(R.id.text_dialog_title);
        topButton = findViewById(R.id.btn_top);
        // Both buttons report to this dialog's onClick(), which separates them by view id.
        topButton.setOnClickListener(this);

        messageText1 = findViewById(R.id.text_msg1);
        messageText2 = findViewById(R.id.text_msg2);


        bottomButton = findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(this);

        // Each case sets the title and the top button text, and may also replace message1, set an
        // icon or show the bottom button. The shared code after the switch writes the title and
        // message1 to the views. kAUTOPAY_TERMINATION is the exception: it writes its own views
        // and returns.
        switch (dialogType) {

            case kMAINTENANCE:
                title = context.getString(R.string.title_maintenance);
                topButton.setText(context.getString(R.string.okay));
                break;

            case kNEW_VERSION:
                title = context.getString(R.string.title_new_version);
                topButton.setText(context.getString(R.string.go_to_playstore));
                break;

            case kNO_INTERNET:
                title = context.getString(R.string.title_error);
                message1 = context.getString(R.string.message_no_internet);
                topButton.setText(context.getString(R.string.okay));
                break;
            // These two types keep the caller's message1 as the body text.
            case kERROR:
            case kZERO_SUBMISSION_FORM_FAILED:
                title = context.getString(R.string.title_oops);
                topButton.setText(context.getString(R.string.dismiss));
                break;
            case kSECURITY_ERROR:
                title = context.getString(R.string.title_security_error);
                message1 = context.getString(R.string.message_security_error);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kCONFIRMATION_END_CHAT:
                title = context.getString(R.string.confirmation);
                bottomButton.setText(context.getString(R.string.end_chat));
                topButton.setText(context.getString(R.string.minimize));
                break;
            case kCHAT_DISCONNECTED:
                title = context.getString(R.string.title_error);
                bottomButton.setText(context.getString(R.string.end_chat));
                topButton.setText(context.getString(R.string.try_again));
                break;
            case kINVALID_CREDENTIALS:
                title = context.getString(R.string.title_oops);
                topButton.setText(context.getString(R.string.lets_try_again));
                break;
            case kEMPTY_PARAMS:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_empty_params);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kWEB_UNREACHABLE:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_server_unreachable);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kTURN_ON_LOCATION:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_turn_on_location);
                topButton.setText(context.getString(R.string.go_to_settings));
                break;
            case kPAYMENT_FAILED_DEFAULT:
                title = context.getString(R.string.title_payment_failed_default);
                message1 = context.getString(R.string.message_payment_failed_default);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kNO_PDF_AVAILABLE:
                title = context.getString(R.string.title_error);
                message1 = context.getString(R.string.message_no_pdf_available);
                // This is the only case that upper-cases the okay label.
                topButton.setText(context.getString(R.string.okay).toUpperCase());
                break;
            case kPDF_EXPIRED:
                title = context.getString(R.string.title_error);
                message1 = context.getString(R.string.message_pdf_expired);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kPERMISSION:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_storage_permission);
                topButton.setText(context.getString(R.string.go_to_app_settings));
                break;
            case kSUCCESS_UPDATE_EMAIL:
                imageView.setImageResource(R.mipmap.ic_success_check);
                title = context.getString(R.string.title_success);
                message1 = context.getString(R.string.manage_success_update_email);
                topButton.setText(context.getString(R.string.okay));

                break;
            case kZERO_SUBMISSION_FORM_SUCCESS:
                imageView.setImageResource(R.mipmap.ic_success_check);
                title = context.getString(R.string.title_submission_sent);
                message1 = context.getString(R.string.rewards_success_submission_msg);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kCONFIRMATION_UPDATE_EMAIL:
                title = context.getString(R.string.confirmation);
                message1 = context.getString(R.string.manage_confirmation_message);
                topButton.setText(context.getString(R.string.manage_confirmation_confirm_button));
                showBottomButton(R.string.manage_confirmation_cancel_button);
                break;
            case kNO_AVAILABLE_REWARDS_VOUCHER:
            case kCPE_ERROR:
                title = context.getString(R.string.title_oops_something_went_wrong);
                message1 = context.getString(R.string.message_kindly_try_again_later);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kAUTOPAY_PAYMENT_CONFIRMATION:
                title = context.getString(R.string.title_autopay_confirmation);
                message1 = context.getString(R.string.message_autopay_confirmation);
                topButton.setText(context.getString(R.string.yes_proceed));
                showBottomButton(R.string.back);
                break;
            case kFAILED_AUTOPAY_SUBMISSION:
                title = context.getString(R.string.title_oops_something_went_wrong);
                message1 = context.getString(R.string.message_kindly_try_again_later);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kSUCCESS_AUTOPAY_SUBMISSION:
                imageView.setImageResource(R.mipmap.ic_success_check);
                // Appends "!" to the shared success title, which kSUCCESS_UPDATE_EMAIL uses
                // without it.
                title = context.getString(R.string.title_success) + "!";
                message1 = context.getString(R.string.message_autopay_submission_success);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kAUTOPAY_INVALID_CREDIT_CARD:
            case kAUTOPAY_DECLINE_SUBMISSION:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_autopay_decline);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kAUTOPAY_SR_NUMBER_ALREADY_EXIST:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_autopay_sr_already_exists);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kAUTOPAY_TERMINATION:
                imageView.setImageResource(R.mipmap.ic_error);
                title = context.getString(R.string.title_autopay_termination);
                // Formats both caller messages into the resource text, then bolds the first place
                // each one occurs. If message1 "X1" is found at index 12, characters 12 to 14
                // become bold. Both messages must be non-null and must appear in the formatted
                // text; otherwise indexOf() throws or returns -1, and setSpan() then fails.
                String detail = String.format(context.getString(R.string.message_autopay_termination),
                        message1, message2);
                SpannableString autoPayTerminationText = new SpannableString(detail);
                autoPayTerminationText.setSpan(new StyleSpan(Typeface.BOLD),
                        detail.indexOf(message1), detail.indexOf(message1) + message1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                autoPayTerminationText.setSpan(new StyleSpan(Typeface.BOLD),
                        detail.indexOf(message2), detail.indexOf(message2) + message2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topButton.setText(context.getString(R.string.confirm));
                showBottomButton(R.string.cancel);
                // Sets the views here and returns, because the shared code after the switch would
                // replace the styled text with the plain message1.
                titleText.setText(title);
                messageText1.setText(autoPayTerminationText);
                return;
            case kLOGIN_TOOLTIP:
                title = context.getString(R.string.title_info);
                message1 = context.getString(R.string.message_login_tooltip);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kPUSH_NOTIFICATION_PERMISSION:
                // Hides the icon for this type only.
                imageView.setVisibility(View.GONE);
                String app_name = context.getString(R.string.app_name);
                String title_permission = context.getString(R.string.title_notification_permission);
                // Wraps the app name in double quotes and puts it before the title text: an app
                // name of Foo gives "Foo" followed directly by the title resource.
                title = "\"".concat(app_name).concat("\"").concat(title_permission);
                message1 = context.getString(R.string.message_notification_permission);
                topButton.setText(context.getString(R.string.allow_notification));
                showBottomButton(R.string.dont_allow_notification);
                break;
            case kPUSH_NOTIFICATION_SETTTINGS_PERMISSION:
                title = context.getString(R.string.title_oops);
                message1 = "Please turn on notification in your device Settings";
                topButton.setText(context.getString(R.string.go_to_settings));
                break;
            case kCONFIRMATION_PUSH_NOTIFICATION:
                title = context.getString(R.string.title_oops);
                message1 = "Are you sure you want to turn on/off your notification?";
                topButton.setText(context.getString(R.string.confirm));
                showBottomButton(R.string.cancel);
                break;
            case kSUCCESS_SLOF:
                imageView.setImageResource(R.mipmap.ic_success_check);
                title = context.getString(R.string.title_success_slof);
                message1 = context.getString(R.string.message_success_slof);
                // Formats message2 into the reference-number text and bolds all of it. The second
                // line is shown only when message2 is non-null, so a missing reference never
                // appears on screen.
                String refNo = String.format(context.getString(R.string.message_slof_ref_number),
                        message2);
                SpannableString refNoText = new SpannableString(refNo);


                refNoText.setSpan(new StyleSpan(Typeface.BOLD),
                        refNo.indexOf(refNo), refNo.indexOf(refNo) + refNo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (message2 != null) {
                    messageText2.setVisibility(View.VISIBLE);
                    messageText2.setText(refNoText);
                }
                topButton.setText(context.getString(R.string.okay));
                break;

            case kPAYMENT_FAILED:
                title = context.getString(R.string.title_payment_failed);
                message1 = context.getString(R.string.message_payment_failed);
                // The transaction-number line appears only when the caller passed message2;
                // otherwise messageText2 is left as the layout defines it.
                if (message2 != null) {
                    messageText2.setVisibility(View.VISIBLE);
                    messageText2.setText(String.format(context.getString(R.string.message_transaction_no),
                            message2));
                }
                topButton.setText(context.getString(R.string.okay));
                break;
            case kMAX_SLOF_REACHED:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_max_slof);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kSUCCESS_CPE_SUBMIT:
                imageView.setImageResource(R.mipmap.ic_success_check);
                title = context.getString(R.string.cpe_success_hooray);
                message1 = context.getString(R.string.cpe_success_scenario4);
                topButton.setText(context.getString(R.string.okay));
                break;
            case kCPE_ALREADY_SUBMITTED:
                title = context.getString(R.string.title_info);
                message1 = context.getString(R.string.cpe_already_submitted);
                // setText(int) resolves the resource itself, which gives the same result as the
                // getString() form used in the other cases.
                topButton.setText(R.string.okay);
                break;
            case kCPE_SERVICE_NOT_ELIGIBLE:
                imageView.setImageResource(R.mipmap.ic_light_bulb_off);
                title = context.getString(R.string.title_cpe_service_not_eligible);
                message1 = context.getString(R.string.cpe_service_not_eligible);
                topButton.setText(R.string.okay);

                break;
            // Reached only by a type that has no case of its own. It replaces any caller message1
            // with the generic error text.
            default:
                title = context.getString(R.string.title_oops);
                message1 = context.getString(R.string.message_generic_error);
                topButton.setText(context.getString(R.string.okay));
                break;
        }

        // Written once after the switch, so each case only has to fill in the fields. A null
        // message1 shows as an empty line.
        titleText.setText(title);
        messageText1.setText(message1);

    }

    /**
     * Reads bottomButton, so it works only after onCreate() has looked the view up; the cases
     * above call it at that point.
     */
    private void showBottomButton(@StringRes int stringId) {
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(context.getString(stringId));
    }

    @Override
    public void onClick(View view) {
        // The top button logs its label, dismisses the dialog unless the type is kNEW_VERSION, and
        // then calls the listener. The bottom button always dismisses before its callback runs.
        switch (view.getId()) {
            case R.id.btn_top:
                // The log line is the current label plus a suffix; a label of OK logs "OK Button
                // Tapped".
                Crashlytics.log(topButton.getText().toString() + " Button Tapped");
                switch (dialogType) {
                    // The dialog stays on screen after the tap. Because this type is not
                    // cancelable, it remains until code dismisses it.
                    case kNEW_VERSION:
                        break;
                    default:
                        this.dismiss();
                }
                if (listener != null)
                    listener.onDialogTopButtonClicked();
                break;
            case R.id.btn_bottom:
                Crashlytics.log(bottomButton.getText().toString() + " Button Tapped");
                this.dismiss();
                if (listener != null)
                    listener.onDialogBottomButtonClicked();
                break;
            // A click from any other view closes the dialog without calling the listener.
            default:
                this.dismiss();
        }
    }

}
