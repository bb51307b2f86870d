/*
 * Exercises the manage account screen reached from a card's bill details. It covers changing the
 * billing email, and signing up for, cancelling, being declined for and deactivating autopay.
 * manage opens the screen for a card, and row and formRow reach list rows by position.
 * fillCardForm fills the autopay form field by field, using pick for the dropdowns, then submits.
 * The change plan tests reuse manage and row.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talririo.unificare.activity.bill.BillDetailsActivity;
import com.talririo.unificare.activity.bill.manageaccount.ManageAccountActivity;
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayActivity;
import com.talririo.unificare.api.DataFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ManageAccountTest extends AppTest {

    /** Manage account of the card at the given position of the dashboard. */
    static ManageAccountActivity manage(int card) {
        BillDetailsActivity details = BillDetailsTest.details(logIn(AINA), card);
        // The manage account button sits in the overview row of the details list.
        BillDetailsTest.row(details, 0).findViewById(R.id.btn_manage_account).performClick();
        return next(details, ManageAccountActivity.class);
    }

    static View row(ManageAccountActivity manage, int position) {
        // Row 0 holds the billing email. Row 1 holds the autopay buttons: left for sign up or
        // modify, right for deactivate. Row 2's left button starts a plan change.
        return ((RecyclerView) manage.findViewById(R.id.rv_manage_account)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View emailRow(ManageAccountActivity manage) {
        // The looper is idled first so the nested list of row 0 is bound before position 0 is
        // read. Each call looks the row up again, so a rebound view is never held.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) row(manage, 0).findViewById(R.id.rv_manage_account_bill_details)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String autopayButtonText(ManageAccountActivity manage) {
        return text(row(manage, 1), R.id.btn_manage_account_buttons_left);
    }

    @Test
    public void billingEmailIsValidatedConfirmedAndUpdated() {
        ManageAccountActivity manage = manage(2);
        assertEquals("aina.work@example.com", text(emailRow(manage), R.id.edit_text_manage_account_input));
        // The first tap comes before any typing; after an incomplete address is typed, the second
        // tap shows the error.
        emailRow(manage).findViewById(R.id.btn_manage_account_input).performClick();
        type(emailRow(manage), R.id.edit_text_manage_account_input, "aina@");
        emailRow(manage).findViewById(R.id.btn_manage_account_input).performClick();
        assertEquals(View.VISIBLE, emailRow(manage).findViewById(R.id.text_manage_account_input_error).getVisibility());

        type(emailRow(manage), R.id.edit_text_manage_account_input, "bills@aina.example.com");
        emailRow(manage).findViewById(R.id.btn_manage_account_input).performClick();
        // A valid address asks for confirmation first. The top button confirms, and the success
        // message follows once the server answers.
        assertEquals(manage.getString(R.string.manage_confirmation_message), dialogMessage());
        clickDialogTop();
        waitFor(() -> dialogMessage().equals(manage.getString(R.string.manage_success_update_email)));
        clickDialogTop();
        waitFor(() -> text(emailRow(manage), R.id.edit_text_manage_account_input).equals("bills@aina.example.com"));
    }

    /** Picks an option of the row's dropdown list. */
    private static void pick(AutopayActivity autopay, int row, String option) {
        formRow(autopay, row).findViewById(R.id.parent_dropdown_layout).performClick();
        // Unlike the change plan dropdowns, these options sit in a group with the id radio_group.
        RadioGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(option)) {
                options.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Positions are the AutopayActivity constants that name each field.
     */
    private static View formRow(AutopayActivity autopay, int row) {
        return ((RecyclerView) autopay.findViewById(R.id.rv_auto_pay)).findViewHolderForAdapterPosition(row).itemView;
    }

    private static void fillCardForm(AutopayActivity autopay, String cardNumber) {
        // The wait holds until the bank list has loaded, before the bank is picked.
        waitFor(() -> !DataFactory.getInstance().getAutopayBanks().isEmpty());
        type(formRow(autopay, AutopayActivity.CREDIT_CARD), R.id.edit_text_value, cardNumber);
        pick(autopay, AutopayActivity.BANK_NAME, "Maybank");
        formRow(autopay, AutopayActivity.CREDIT_CARD_EXPIRY_DATE).findViewById(R.id.parent_dropdown_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expiry picker is a dialog fragment tagged "Autopay", and its OK accepts the date it
        // opens with.
        DialogFragment datePicker = (DialogFragment) autopay.getSupportFragmentManager().findFragmentByTag("Autopay");
        datePicker.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(formRow(autopay, AutopayActivity.NAME_ON_CARD), R.id.edit_text_value, "Aina Ahmad");
        pick(autopay, AutopayActivity.CARD_OWNER_ID_TYPE, AutopayActivity.NEW_NRIC);
        // pasted in one edit
        type(formRow(autopay, AutopayActivity.CARD_OWNER_ID_NUMBER), R.id.edit_text_value, "900101-14-5678");
        pick(autopay, AutopayActivity.RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER, "Self");
        type(formRow(autopay, AutopayActivity.NOTIFICATION_EMAIL), R.id.edit_text_value, AINA);
        // Submit must be enabled once every field is filled.
        assertTrue(autopay.findViewById(R.id.btn_submit).isEnabled());
        click(autopay, R.id.btn_submit);
    }

    @Test
    public void autopaySignUpMakesTheAccountPayByCreditCard() {
        ManageAccountActivity manage = manage(0);
        // Card 0 has no autopay, so the left button offers sign up.
        assertEquals("SIGN UP", autopayButtonText(manage));
        row(manage, 1).findViewById(R.id.btn_manage_account_buttons_left).performClick();
        AutopayActivity autopay = next(manage, AutopayActivity.class);
        // This number is accepted; the decline test uses one that differs only in the last digit
        // and is refused.
        fillCardForm(autopay, "4111111111111111");
        assertEquals(autopay.getString(R.string.message_autopay_submission_success), dialogMessage());
        clickDialogTop();
        // Passes the autopay screen's result back to manage account, after which the left button
        // turns to MODIFY and the right button shows.
        returnResult(manage, autopay);
        waitFor(() -> autopayButtonText(manage).equals("MODIFY"));
        assertEquals(View.VISIBLE, row(manage, 1).findViewById(R.id.btn_manage_account_buttons_right).getVisibility());
    }

    @Test
    public void cancelClosesTheAutopayForm() {
        ManageAccountActivity manage = manage(0);
        row(manage, 1).findViewById(R.id.btn_manage_account_buttons_left).performClick();
        AutopayActivity autopay = next(manage, AutopayActivity.class);
        click(autopay, R.id.btn_cancel);
        // Cancel finishes the form without submitting anything.
        assertTrue(autopay.isFinishing());
    }

    @Test
    public void aCardTheServerRefusesShowsTheDeclineDialog() {
        ManageAccountActivity manage = manage(0);
        row(manage, 1).findViewById(R.id.btn_manage_account_buttons_left).performClick();
        AutopayActivity autopay = next(manage, AutopayActivity.class);
        fillCardForm(autopay, "4111111111111112");
        assertEquals(autopay.getString(R.string.message_autopay_decline), dialogMessage());
    }

    @Test
    public void autopayDeactivationRestoresThePaymentMethod() {
        // Card 1 already has autopay, so the right button offers deactivation.
        ManageAccountActivity manage = manage(1);
        assertEquals("DEACTIVATE", text(row(manage, 1), R.id.btn_manage_account_buttons_right));
        row(manage, 1).findViewById(R.id.btn_manage_account_buttons_right).performClick();
        assertEquals(manage.getString(R.string.title_autopay_termination), dialogTitle());
        // Confirms the termination; success is awaited, and then the left button returns to sign
        // up.
        clickDialogTop();
        waitFor(() -> dialogMessage().equals(manage.getString(R.string.message_autopay_submission_success)));
        clickDialogTop();
        waitFor(() -> autopayButtonText(manage).equals("SIGN UP"));
    }
}
