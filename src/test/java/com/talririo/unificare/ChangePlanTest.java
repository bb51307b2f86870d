/*
 * Walks a plan change from manage account through to submission and checks the request that the
 * stub server records. The flow passes through service selection, the details form and the contact
 * form in that order, and each screen is reached from the one before. row and pick reach list rows
 * and dropdown dialogs. The submitted request is read back from the server's data map.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talririo.unificare.activity.bill.manageaccount.ManageAccountActivity;
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ChangePlanDetailsActivity;
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ContactDetailsActivity;
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ServiceSelectionActivity;
import com.talririo.unificare.viewmodel.ChangePlanDetailsField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ChangePlanTest extends AppTest {

    /**
     * Shared with the CPE tests; returns the bound item view of any RecyclerView on the activity
     * by adapter position.
     */
    static View row(android.app.Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View detailsRow(ChangePlanDetailsActivity details, ChangePlanDetailsField field) {
        // Field values are one-based, so a field with value 1 maps to adapter position 0.
        return row(details, R.id.recyclerview_change_plan_details, field.getValue() - 1);
    }

    /** Taps a dropdown field and picks the option. */
    private static void pick(View field, String option) {
        field.performClick();
        // The options live in the dialog that the tap just opened, found as the latest dialog.
        RadioGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_list);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(option)) {
                // Every option whose text matches is tapped; the loop does not stop at the first
                // match.
                options.getChildAt(i).performClick();
            }
        }
        // Idling the main looper for a second lets the dialog close and the choice reach the field
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPlanChangeIsRequestedWithTheNewPlanAndGetsAReferenceNumber() {
        ManageAccountActivity manage = ManageAccountTest.manage(0);
        ManageAccountTest.row(manage, 2).findViewById(R.id.btn_manage_account_buttons_left).performClick();
        ServiceSelectionActivity services = next(manage, ServiceSelectionActivity.class);
        row(services, R.id.recyclerview_service_selection, 0).performClick();
        click(services, R.id.button_next);
        ChangePlanDetailsActivity details = next(services, ChangePlanDetailsActivity.class);
        // The form loads asynchronously, and six bound rows mean every field is in place.
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.recyclerview_change_plan_details)).getChildCount() == 6);
        assertEquals("Unifi Home 100Mbps", text(detailsRow(details, ChangePlanDetailsField.CURRENT_PLAN), R.id.textview_change_plan_simple_value));
        assertEquals("Aina binti Ahmad", text(detailsRow(details, ChangePlanDetailsField.NICKNAME), R.id.textview_change_plan_name));
        // INVISIBLE rather than GONE: the hidden error still keeps its space in the layout.
        assertEquals(View.INVISIBLE, detailsRow(details, ChangePlanDetailsField.UPGRADE_PLAN).findViewById(R.id.textview_change_plan_dropdown_error).getVisibility());

        // Pressing Next with nothing picked shows the errors on the plan and salutation fields
        // instead of moving on.
        click(details, R.id.button_next);
        waitFor(() -> detailsRow(details, ChangePlanDetailsField.UPGRADE_PLAN).findViewById(R.id.textview_change_plan_dropdown_error).getVisibility() == View.VISIBLE
                && detailsRow(details, ChangePlanDetailsField.NICKNAME).findViewById(R.id.textview_change_plan_name_error).getVisibility() == View.VISIBLE);

        pick(detailsRow(details, ChangePlanDetailsField.UPGRADE_PLAN).findViewById(R.id.edittext_change_plan_dropdown_value), "Unifi Home 500Mbps");
        pick(detailsRow(details, ChangePlanDetailsField.NICKNAME).findViewById(R.id.edittext_change_plan_name_value), "Mrs");
        click(details, R.id.button_next);
        ContactDetailsActivity contact = next(details, ContactDetailsActivity.class);
        // a secondary number entered, then cleared: none is sent
        type(row(contact, R.id.recyclerview_contact_details, 2), R.id.edittext_value, "0123456788");
        type(row(contact, R.id.recyclerview_contact_details, 2), R.id.edittext_value, "");
        // Rows 4 and 5 are each answered with their third radio button.
        row(contact, R.id.recyclerview_contact_details, 4).findViewById(R.id.radioButton3).performClick();
        row(contact, R.id.recyclerview_contact_details, 5).findViewById(R.id.radioButton3).performClick();
        click(contact, R.id.button_submit);

        // The list is read once, and the wait below relies on the server adding to this same list.
        List<Map<String, Object>> requests = (List<Map<String, Object>>) server.data().get("slofRequests");
        waitFor(() -> requests.size() == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.text_msg2) != null);
        Map<String, Object> slof = (Map<String, Object>) requests.get(0).get("SLOF");
        assertEquals("FROM Unifi Home 100Mbps TO Unifi Home 500Mbps", slof.get("product"));
        assertEquals("Mrs", slof.get("salutation"));
        assertEquals("Aina binti Ahmad", slof.get("name"));
        assertEquals("900101-14-5678", slof.get("idValue"));
        // The cleared secondary number reaches the server as an empty string.
        assertEquals("", slof.get("secondaryMobileNumber"));
        // The success dialog's second message line ends with the reference the server stored with
        // the request.
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.text_msg2).endsWith((String) requests.get(0).get("reference")));
    }
}
