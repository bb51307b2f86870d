/*
 * Robolectric tests of the rewards section on the first bill details page: listing the offers,
 * claiming the zero reward once, the turbo speed, copying a voucher code, and a customer with no
 * rewards. Rows are reached through helpers of BillDetailsTest and CpeTest. Claims go to the test
 * server, so a second claim in the same test sees the state the first one stored.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.support.v7.widget.RecyclerView;

import com.talririo.unificare.activity.bill.BillDetailsActivity;
import com.talririo.unificare.activity.rewards.RewardsFormActivity;
import com.talririo.unificare.activity.rewards.RewardsMessageActivity;
import com.talririo.unificare.activity.rewards.RewardsVoucherActivity;
import com.talririo.unificare.activity.rewards.RewardsVoucherDetailsActivity;

import org.junit.Test;

public class RewardsTest extends AppTest {

    /**
     * Logs in with the given email and opens the details of the first billing account.
     */
    private static BillDetailsActivity details(String email) {
        return BillDetailsTest.details(logIn(email), 0);
    }

    /**
     * Clicks the reward row at the given position and expects the message screen. The voucher row
     * opens a different screen, so it is not opened through this method.
     */
    private static RewardsMessageActivity message(BillDetailsActivity details, int reward) {
        CpeTest.rewardRow(details, reward).performClick();
        return next(details, RewardsMessageActivity.class);
    }

    private static RecyclerView rewards(BillDetailsActivity details) {
        // Called only to get the rewards section ready; its returned row is dropped, and the list
        // is then read from row 3 of the details list.
        CpeTest.rewardRow(details, 0);
        return BillDetailsTest.row(details, 3).findViewById(R.id.recyclerView);
    }

    @Test
    public void rewardsListTheAccountsOffersTheUpgradeAndTheVouchers() {
        BillDetailsActivity details = details(AINA);
        RecyclerView rows = rewards(details);
        // Four rows, in this fixed order: zero, turbo, CPE upgrade and vouchers.
        assertEquals(4, rows.getAdapter().getItemCount());
        String[] titles = {details.getString(R.string.title_rewards_zero), details.getString(R.string.title_rewards_turbo),
                details.getString(R.string.title_rewards_cpe), details.getString(R.string.title_rewards_voucher)};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows.findViewHolderForAdapterPosition(i).itemView, R.id.text_reward_title));
        }
    }

    @Test
    public void zeroIsClaimedOnceAndThenShowsAsSubmitted() {
        BillDetailsActivity details = details(AINA);
        RewardsMessageActivity zero = message(details, 0);
        assertEquals(zero.getString(R.string.zero_eligibility_message), text(zero, R.id.text_eligibility_message));
        click(zero, R.id.btn_submit);
        RewardsFormActivity form = next(zero, RewardsFormActivity.class);
        // The form is expected to come prefilled with the account's contact number.
        assertEquals("0123456789", text(form, R.id.edit_contact_no));
        answerAndSubmit(form);
        assertEquals(form.getString(R.string.rewards_success_submission_msg), dialogMessage());

        // reopened, the reward reads as submitted, and a second claim is refused
        BillDetailsTest.closeSection(details, 3);
        RewardsMessageActivity again = message(details, 0);
        // The first claim stores the reward's status as Submitted on the server, and this line
        // reads it back.
        assertTrue(text(again, R.id.text_duration_message).endsWith("Submitted"));
        click(again, R.id.btn_submit);
        RewardsFormActivity secondForm = next(again, RewardsFormActivity.class);
        answerAndSubmit(secondForm);
        // The server answers a repeat claim with UpdateStatus false, which the app is expected to
        // show as the oops dialog.
        assertEquals(secondForm.getString(R.string.title_oops), dialogTitle());
    }

    private static void answerAndSubmit(RewardsFormActivity form) {
        RecyclerView questions = form.findViewById(R.id.rv_reward_form);
        // Both questions must be answered before submit becomes enabled; the server does not read
        // the answers.
        questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_left_option).performClick();
        questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_right_option).performClick();
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        click(form, R.id.btn_submit);
    }

    @Test
    public void turboShowsTheSpeedOffered() {
        RewardsMessageActivity turbo = message(details(AINA), 1);
        // Only the end of the message is checked, so the wording before the speed can change.
        assertTrue(text(turbo, R.id.text_eligibility_message).endsWith("300Mbps"));
    }

    @Test
    public void aVouchersCodeIsCopied() {
        BillDetailsActivity details = details(AINA);
        CpeTest.rewardRow(details, 3).performClick();
        RewardsVoucherActivity vouchers = next(details, RewardsVoucherActivity.class);
        RecyclerView cards = vouchers.findViewById(R.id.rv_vouchers);
        // The vouchers arrive after the screen opens, so the test waits until both cards are laid
        // out before it clicks the first.
        waitFor(() -> cards.getChildCount() == 2);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        RewardsVoucherDetailsActivity voucher = next(vouchers, RewardsVoucherDetailsActivity.class);
        String code = text(voucher, R.id.text_promo_code);
        click(voucher, R.id.button_copy_code);
        ClipboardManager clipboard = voucher.getSystemService(ClipboardManager.class);
        // The clipboard must hold exactly the code shown, and the button text is expected to
        // change to the copied label.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(voucher.getString(R.string.button_copied), text(voucher, R.id.button_copy_code));
    }

    @Test
    public void aCustomerWithoutRewardsGetsTheVoucherRowAndNoVouchers() {
        BillDetailsActivity details = details("ben@example.com");
        // This customer has no reward entries, so the voucher row is the only row, at position 0,
        // and opening it is expected to end in the something-went-wrong dialog.
        assertEquals(1, rewards(details).getAdapter().getItemCount());
        CpeTest.rewardRow(details, 0).performClick();
        RewardsVoucherActivity vouchers = next(details, RewardsVoucherActivity.class);
        assertEquals(vouchers.getString(R.string.title_oops_something_went_wrong), dialogTitle());
    }
}
