/*
 * Checks the CPE upgrade reached from the rewards section of the bill details. cpeEntries opens
 * the entry list from the third reward row and waits for all six entries. choose taps an entry and
 * then Next, and either the form or a dialog follows, depending on the entry. The first test also
 * submits, then picks the same entry again, which must now be refused as already submitted.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.activity.bill.BillDetailsActivity;
import com.talririo.unificare.activity.bill.cpe.CpeFormActivity;
import com.talririo.unificare.activity.bill.cpe.CpeResultActivity;
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ServiceSelectionActivity;

import org.junit.Test;

public class CpeTest extends AppTest {

    /** The rewards of the first account: ZERO, TURBO, the CPE upgrade and the vouchers. */
    static View rewardRow(BillDetailsActivity details, int position) {
        // Section 3 of the details list holds the rewards.
        return BillDetailsTest.sectionRow(details, 3, position);
    }

    /** The CPE entries of the customer, listed to pick from. */
    private static ServiceSelectionActivity cpeEntries(BillDetailsActivity details) {
        rewardRow(details, 2).performClick();
        ServiceSelectionActivity entries = next(details, ServiceSelectionActivity.class);
        // Six bound rows are awaited because the entries arrive asynchronously.
        waitFor(() -> ((RecyclerView) entries.findViewById(R.id.recyclerview_service_selection)).getChildCount() == 6);
        return entries;
    }

    private static void choose(ServiceSelectionActivity entries, int position) {
        ChangePlanTest.row(entries, R.id.recyclerview_service_selection, position).performClick();
        click(entries, R.id.button_next);
    }

    /** How many options the form's first equipment lists. */
    private static int equipmentOptions(CpeFormActivity form) {
        // Counts the items in the nested list of row 0 of the equipment list.
        return ((RecyclerView) ChangePlanTest.row(form, R.id.cpe_form_recyclerview_equipments, 0)
                .findViewById(R.id.cpe_form_recyclerview_equipment_items)).getAdapter().getItemCount();
    }

    @Test
    public void anEligibleRouterUpgradeIsSubmittedAndAnsweredAsSubmittedAfterwards() {
        BillDetailsActivity details = BillDetailsTest.details(logIn(AINA), 0);
        assertEquals(details.getString(R.string.title_rewards_cpe), text(rewardRow(details, 2), R.id.text_reward_title));
        ServiceSelectionActivity entries = cpeEntries(details);
        // Entry 4 is eligible for the upgrade; entry 0 is refused in the other test.
        choose(entries, 4);
        CpeFormActivity form = next(entries, CpeFormActivity.class);
        assertEquals(3, equipmentOptions(form));
        // bound again, as after scrolling away and back, the equipment keeps its three options
        ((RecyclerView) form.findViewById(R.id.cpe_form_recyclerview_equipments)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, equipmentOptions(form));
        click(form, R.id.cpe_form_radiobutton_terms);
        // Submit is expected to be enabled once the terms are accepted.
        assertTrue(form.findViewById(R.id.cpe_form_button_submit).isEnabled());
        click(form, R.id.cpe_form_button_submit);
        CpeResultActivity result = next(form, CpeResultActivity.class);
        assertEquals(result.getString(R.string.cpe_success_message), text(result, R.id.text_result_message));

        // Reopening the list from the same details screen and picking entry 4 again now brings the
        // already-submitted dialog.
        choose(cpeEntries(details), 4);
        assertEquals(details.getString(R.string.cpe_already_submitted), dialogMessage());
    }

    @Test
    public void aNotEligibleEntryShowsItsDialog() {
        BillDetailsActivity details = BillDetailsTest.details(logIn(AINA), 0);
        ServiceSelectionActivity entries = cpeEntries(details);
        choose(entries, 0);
        assertEquals(entries.getString(R.string.cpe_service_not_eligible), dialogMessage());
        // The dialog's top button also closes the entry list.
        clickDialogTop();
        assertTrue(entries.isFinishing());
    }
}
