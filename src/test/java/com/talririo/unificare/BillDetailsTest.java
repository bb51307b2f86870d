/*
 * Drives the bill details screen of a logged-in user through the app's own views and checks what
 * it shows and what it opens. The static helpers reach rows by adapter position: details taps a
 * card's details button on the dashboard and waits for the figures, row returns a row of the
 * details list, and sectionRow opens a section before returning a row of its inner list. Other
 * tests in this package reuse these helpers. The download tests grant the storage permission
 * first, then read the saved file from external storage to check that it is a PDF.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.bill.BillDetailsActivity;
import com.talririo.unificare.activity.bill.BillHistoryWebViewActivity;
import com.talririo.unificare.activity.bill.MyServiceActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class BillDetailsTest extends AppTest {

    /** Opens the details of the card at the given position, its figures loaded. */
    static BillDetailsActivity details(BillListActivity billList, int position) {
        RecyclerView cards = billList.findViewById(R.id.bills_recycler_view);
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_details).performClick();
        BillDetailsActivity details = next(billList, BillDetailsActivity.class);
        // The wait ends once the overview's credit line shows a currency amount, so callers never
        // read figures before the account data is bound.
        waitFor(() -> text(row(details, 0), R.id.text_credit_utilization_value).contains("RM"));
        return details;
    }

    /**
     * In these tests position 0 is the overview, 1 the charges, 2 the services, 3 the rewards, and
     * 4 and 5 the histories.
     */
    static View row(BillDetailsActivity details, int position) {
        RecyclerView rows = details.findViewById(R.id.rv_bill_details);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a section, tapping its header if closed, and returns the row of its list at the position. */
    static View sectionRow(BillDetailsActivity details, int section, int position) {
        // The header toggles its section, so it is tapped only while the sub-list is hidden;
        // tapping an open section would close it, which closeSection relies on.
        if (row(details, section).findViewById(R.id.ll_row_sub_item).getVisibility() != View.VISIBLE) {
            row(details, section).findViewById(R.id.rl_row_item).performClick();
        }
        // The inner list may not exist, or may not have bound the wanted position, until layout
        // runs after the tap, so both are awaited before the row is read.
        waitFor(() -> row(details, section).findViewById(R.id.recyclerView) != null
                && ((RecyclerView) row(details, section).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) row(details, section).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void closeSection(BillDetailsActivity details, int section) {
        row(details, section).findViewById(R.id.rl_row_item).performClick();
        // Returns only once the sub-list is GONE, so a later sectionRow sees the section closed
        // and taps it open again.
        waitFor(() -> row(details, section).findViewById(R.id.ll_row_sub_item).getVisibility() == View.GONE);
    }

    @Test
    public void detailsShowTheAccountsFiguresChargesAndHistories() {
        BillDetailsActivity details = details(logIn(AINA), 0);
        assertEquals("1000000001", text(details, R.id.text_toolbar_title));
        View overview = row(details, 0);
        assertEquals("RM 310.50", text(overview, R.id.text_total_outstanding_amount));
        assertEquals("31% of RM 1,000.00", text(overview, R.id.text_credit_utilization_value));
        assertEquals("15 Sep, 2026", text(overview, R.id.text_last_payment_made_value));
        View charges = row(details, 1);
        assertEquals("01 Nov, 2026", text(charges, R.id.text_summary_of_bill_date_value));
        // Charge amounts are expected with a leading space, unlike the overview's amounts.
        assertEquals(" RM 160.50", text(charges, R.id.text_current_charge_amount));
        assertEquals(" RM 310.50", text(charges, R.id.text_current_charge_total_bill_amount));

        assertEquals("Unifi Home 100Mbps", text(sectionRow(details, 2, 0), R.id.text_service_number));
        assertEquals("01 Nov, 2026", text(sectionRow(details, 4, 0), R.id.text_date));
        assertEquals("150.00", text(sectionRow(details, 5, 0), R.id.text_amount));
        // sections collapse again on a second tap
        closeSection(details, 2);
    }

    @Test
    public void aServiceOpensWithItsAddressAndProducts() {
        BillDetailsActivity details = details(logIn(AINA), 0);
        sectionRow(details, 2, 0).performClick();
        MyServiceActivity service = next(details, MyServiceActivity.class);
        assertEquals("Unifi Home 100Mbps", text(service, R.id.text_service_name));
        assertEquals("active", text(service, R.id.text_service_status));
        assertEquals("Kuala Lumpur, 50450", text(service, R.id.text_city_post_code));
        RecyclerView products = service.findViewById(R.id.recyclerView);
        assertTrue(products.getAdapter().getItemCount() > 0);
    }

    /** The details of the card at the position, with the storage permission a bill PDF needs. */
    private static BillDetailsActivity detailsWithStorage(int position) {
        BillListActivity billList = logIn(AINA);
        // The permission is granted on the application before the details open, so the viewer's
        // download already holds it.
        shadowOf(billList.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return details(billList, position);
    }

    /** The start of the saved bill, once the file is handed to a PDF viewer. */
    private static String savedBill(BillHistoryWebViewActivity pdf) throws Exception {
        // peek leaves the intent queued, and the following get consumes it, so the type check
        // reads the same viewer intent that ended the wait.
        waitFor(() -> shadowOf(pdf).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(pdf).getNextStartedActivity().getType());
        // The bill is expected in a fixed folder under external storage, with a file name built
        // from the bill's date.
        File file = new File(Environment.getExternalStorageDirectory(), "care@unifi bills/01Nov2026.pdf");
        // ISO-8859-1 maps every byte to exactly one char, so binary PDF content decodes without
        // loss and its "%PDF" header can be compared as text.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void aBillOfTheHistoryIsDownloadedAsPdf() throws Exception {
        BillDetailsActivity details = detailsWithStorage(0);
        sectionRow(details, 4, 0).performClick();
        assertTrue(savedBill(next(details, BillHistoryWebViewActivity.class)).startsWith("%PDF"));
    }

    @Test
    public void aPdfLinkIsShownInTheViewerAndItsDownloadSavesThePdf() throws Exception {
        BillDetailsActivity details = detailsWithStorage(0);
        sectionRow(details, 4, 0).performClick();
        // The intent the history row launched is taken rather than followed, so the test can start
        // the viewer itself with a URL ending in ".pdf".
        Intent intent = shadowOf(details).getNextStartedActivity();
        String pdfUrl = intent.getStringExtra(BillHistoryWebViewActivity.EXTRA_BILL_URL) + ".pdf";
        BillHistoryWebViewActivity pdf = start(BillHistoryWebViewActivity.class,
                intent.putExtra(BillHistoryWebViewActivity.EXTRA_BILL_URL, pdfUrl));
        // A ".pdf" URL is shown through the online document viewer, with the address passed
        // Uri-encoded as its url parameter.
        assertEquals("https://docs.google.com/viewer?url=" + Uri.encode(pdfUrl),
                shadowOf((WebView) pdf.findViewById(R.id.web_view_bill_history)).getLastLoadedUrl());
        click(pdf, R.id.text_download_pdf);
        assertTrue(savedBill(pdf).startsWith("%PDF"));
    }

    @Test
    public void anExpiredBillShowsTheExpiredDialog() {
        // Third card, third bill of its history: this bill is expected to have expired, so the
        // viewer shows the expired message instead of downloading.
        BillDetailsActivity details = detailsWithStorage(2);
        sectionRow(details, 4, 2).performClick();
        BillHistoryWebViewActivity pdf = next(details, BillHistoryWebViewActivity.class);
        assertEquals(pdf.getString(R.string.message_pdf_expired), dialogMessage());
    }
}
