/*
 * Checks that an offline build logs in from bundled sample data: three billing account cards, the
 * first with the account number asserted, and a first detail row showing the sample outstanding
 * amount.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.bill.BillDetailsActivity;

import org.junit.Test;

/**
 * Runs only in an offline build (mvn test -Doffline.mode=true -Dtest=OfflineTest): no server
 * runs, the app answers from assets/dummies.
 */
public class OfflineTest extends AppTest {

    @Test
    public void anOfflineBuildLogsInAndShowsTheSampleAccounts() {
        // Fails at once in a normal build, where this flag is false.
        assertTrue(BuildConfig.IS_OFFLINE_MODE);
        BillListActivity billList = logIn(AINA);
        RecyclerView cards = billList.findViewById(R.id.bills_recycler_view);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("1000000001", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.text_billing_account_number));
        BillDetailsActivity details = BillDetailsTest.details(billList, 0);
        assertEquals("RM 310.50", text(BillDetailsTest.row(details, 0), R.id.text_total_outstanding_amount));
    }
}
