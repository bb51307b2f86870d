/*
 * Robolectric tests that drive the native onboarding screens through their views: the landing
 * screen's permission request and buttons, forgot and reset password validation, and the
 * three-step registration that ends on its result screen. Each test starts an activity, types into
 * and clicks its views, and then checks error texts, enabled states and which screen is expected
 * to open next. Rows of a list are reached through their RecyclerView view holders by adapter
 * position.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.talririo.unificare.activity.TutorialActivity;
import com.talririo.unificare.activity.forgotpassword.ForgotPasswordActivity;
import com.talririo.unificare.activity.forgotpassword.ForgotPasswordMessageActivity;
import com.talririo.unificare.activity.forgotpassword.ResetPasswordActivity;
import com.talririo.unificare.activity.login.LandingActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.activity.registration.RegistrationFormActivity;
import com.talririo.unificare.activity.registration.RegistrationPersonalDetailsActivity;
import com.talririo.unificare.activity.registration.RegistrationResultActivity;
import com.talririo.unificare.activity.registration.RegistrationTacActivity;

import org.junit.Test;

public class NativeScreensTest extends AppTest {

    /**
     * Gives the item view of a row that has been bound. findViewHolderForAdapterPosition returns
     * null for a position that is not laid out, so for an off-screen or missing row this throws
     * NullPointerException and the test fails at that point.
     */
    private static View row(android.app.Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void landingAsksForPermissionsAndLeadsToBuyNowAndLogIn() {
        LandingActivity landing = start(LandingActivity.class, new Intent());
        // The request must name exactly these two permissions, in this order; assertArrayEquals
        // fails on an extra, missing or reordered one.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(landing).getLastRequestedPermission().requestedPermissions);
        click(landing, R.id.btn_buy_now);
        next(landing, TutorialActivity.class);
        click(landing, R.id.text_login);
        next(landing, LoginActivity.class);
        // The landing screen is checked only after the log-in link: by then it is expected to be
        // finishing.
        assertTrue(landing.isFinishing());
    }

    @Test
    public void forgotPasswordLeadsBackToLoginAndResetRefusesAMismatch() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent());
        // An address with nothing after the at sign must be refused before any screen opens, with
        // the invalid email text shown under the field.
        type(forgot, R.id.edit_text_email, "aina@");
        click(forgot, R.id.btn_reset);
        assertEquals(forgot.getString(R.string.invalid_email), text(forgot, R.id.text_email_error));
        type(forgot, R.id.edit_text_email, AINA);
        click(forgot, R.id.btn_reset);
        ForgotPasswordMessageActivity sent = next(forgot, ForgotPasswordMessageActivity.class);
        assertEquals(sent.getString(R.string.forgot_password_message_email_sent), text(sent, R.id.text_message));
        click(sent, R.id.btn_title);
        next(sent, LoginActivity.class);

        // Started on its own with an empty intent; its two password rows are positions 0 and 1 of
        // rv_password.
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());

        // Saving with both fields empty marks row 0 as required.
        click(reset, R.id.btn_save_and_continue);
        assertEquals(reset.getString(R.string.field_required), text(row(reset, R.id.rv_password, 0), R.id.text_password_error));
        // Row 0 is checked as it is typed, with no save click: a five-letter value gets the
        // default error text.
        type(row(reset, R.id.rv_password, 0), R.id.edit_password, "short");
        assertEquals(reset.getString(R.string.default_error_msg), text(row(reset, R.id.rv_password, 0), R.id.text_password_error));
        type(row(reset, R.id.rv_password, 0), R.id.edit_password, "Passw0rd1");
        // When row 1 differs from row 0, the mismatch shows on row 1, and a save click leaves it
        // there.
        type(row(reset, R.id.rv_password, 1), R.id.edit_password, "Passw0rd2");
        assertEquals(reset.getString(R.string.password_mismatch_message), text(row(reset, R.id.rv_password, 1), R.id.text_password_error));
        click(reset, R.id.btn_save_and_continue);
        assertEquals(reset.getString(R.string.password_mismatch_message), text(row(reset, R.id.rv_password, 1), R.id.text_password_error));
        // the new password changed to match: the confirm row's mismatch goes
        type(row(reset, R.id.rv_password, 0), R.id.edit_password, "Passw0rd2");
        // The error view is expected to hold an empty string, not only to be hidden.
        assertEquals("", text(row(reset, R.id.rv_password, 1), R.id.text_password_error));
    }

    @Test
    public void registrationGoesThroughToTheResult() {
        RegistrationFormActivity form = start(RegistrationFormActivity.class, new Intent());
        // Rows 0 to 2 of the form are filled in order. Row 2 takes the email: an incomplete
        // address shows the row's error view and keeps register disabled, and a full one lets
        // registration go on.
        type(row(form, R.id.rv_registration_form, 0), R.id.edit_text_registration_form_value, "New NRIC");
        type(row(form, R.id.rv_registration_form, 1), R.id.edit_text_registration_form_value, "900101-14-5678");
        type(row(form, R.id.rv_registration_form, 2), R.id.edit_text_registration_form_value, "aina@");
        assertEquals(View.VISIBLE, row(form, R.id.rv_registration_form, 2).findViewById(R.id.text_registration_form_error).getVisibility());
        assertFalse(form.findViewById(R.id.btn_register).isEnabled());
        type(row(form, R.id.rv_registration_form, 2), R.id.edit_text_registration_form_value, AINA);
        click(form, R.id.btn_register);

        RegistrationPersonalDetailsActivity details = next(form, RegistrationPersonalDetailsActivity.class);
        type(row(details, R.id.rv_personal_details, 0), R.id.edit_text_personal_details, "Aina");
        type(row(details, R.id.rv_personal_details, 1), R.id.edit_text_personal_details, "01/01/1990");
        type(row(details, R.id.rv_personal_details, 2), R.id.edit_text_personal_details, "0123456789");
        // With three of the four detail rows filled, next stays disabled because the contact
        // method radio group in row 3 is not set yet.
        assertFalse(details.findViewById(R.id.btn_next).isEnabled());
        ((RadioGroup) row(details, R.id.rv_personal_details, 3).findViewById(R.id.radio_group_registration)).check(1);
        // bound again, as after scrolling away and back: still two options, the one picked checked
        ((RecyclerView) details.findViewById(R.id.rv_personal_details)).getAdapter().notifyDataSetChanged();
        // Runs the main looper so the layout pass requested by notifyDataSetChanged happens, and
        // row 3 is fetched again after rebinding.
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup contactMethods = row(details, R.id.rv_personal_details, 3).findViewById(R.id.radio_group_registration);
        // Two children means rebinding did not add the radio buttons a second time. The checked id
        // is 1 because check(1) was given that id directly.
        assertEquals(2, contactMethods.getChildCount());
        assertEquals(1, contactMethods.getCheckedRadioButtonId());
        click(details, R.id.btn_next);

        RegistrationTacActivity tac = next(details, RegistrationTacActivity.class);
        // A three-digit code is refused with the error view visible; six digits lead on to the
        // result screen, titled Success.
        type(tac, R.id.edit_text_registration_input_tac, "123");
        click(tac, R.id.btn_proceed);
        assertEquals(View.VISIBLE, tac.findViewById(R.id.text_registration_tac_error).getVisibility());
        type(tac, R.id.edit_text_registration_input_tac, "123456");
        click(tac, R.id.btn_proceed);
        RegistrationResultActivity result = next(tac, RegistrationResultActivity.class);
        assertEquals("Success", text(result, R.id.text_result_title));
    }
}
