/*
 * Robolectric tests of paying bills: the pay-all flow from the dashboard, the gateway WebView, and
 * what the app shows once it gets the result back. The tests reach into the test server's live
 * data through server.data() to read the transaction the app created, or to change its status or
 * the maintenance flag before the app asks for it. The gateway is driven by calling its
 * WebViewClient with the return page URL; the tests then wait for the gateway screen to finish and
 * pass its result back to the input screen.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.payment.PaymentActivity;
import com.talririo.unificare.activity.payment.PaymentInputActivity;
import com.talririo.unificare.activity.payment.PaymentReceiptActivity;
import com.talririo.unificare.utility.dialogs.CustomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class PaymentTest extends AppTest {

    /**
     * Must match the URL the server's gateway page links back to; passing it to onPageFinished is
     * how these tests mark the end of a payment.
     */
    private static final String RETURN_PAGE = "https://gw.isp.example/api/v2/payment/oses/return-payment";

    /** Pay all on the dashboard: the accounts that owe something, each with its amount. */
    private static PaymentInputActivity payAll() {
        // The second child of bill_list_rl is clicked as the pay-all control, so a change in that
        // layout's child order breaks every test in this class.
        BillListActivity billList = logIn(AINA);
        ((ViewGroup) billList.findViewById(R.id.bill_list_rl)).getChildAt(1).performClick();
        return next(billList, PaymentInputActivity.class);
    }

    private static View accountRow(PaymentInputActivity input, int position) {
        return ((RecyclerView) input.findViewById(R.id.rv_payment_input)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pays, and comes back from the gateway as its return page loads. */
    private static PaymentActivity payAtGateway(PaymentInputActivity input) {
        click(input, R.id.btn_pay);
        PaymentActivity gateway = next(input, PaymentActivity.class);
        WebView webView = gateway.findViewById(R.id.web_view_payment);
        // The gateway is expected to load the link that the server returned for the new
        // transaction.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.provider.example/gateway/pay?transID="));
        // Calling the client directly tells the app that the return page finished loading; no page
        // is fetched.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, RETURN_PAGE);
        waitFor(gateway::isFinishing);
        return gateway;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> transaction() {
        List<Map<String, Object>> transactions = (List<Map<String, Object>>) server.data().get("transactions");
        // The server appends each new payment link to this list, so the last entry is the one the
        // app just created.
        return transactions.get(transactions.size() - 1);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void payingTwoAccountsSendsBothAmountsAndAnUnpaidStatusShowsTheFailedDialog() {
        PaymentInputActivity input = payAll();
        // 431.00 is the two amounts owed added together, 310.50 plus 120.50, and both are checked
        // below as sent to the server.
        assertEquals("RM 431.00", text(input, R.id.text_total_amount));
        PaymentActivity gateway = payAtGateway(input);

        List<Map<String, Object>> children = (List<Map<String, Object>>) transaction().get("childTransactions");
        assertEquals(2, children.size());
        assertEquals("1000000001", children.get(0).get("childAccountNumber"));
        assertEquals("310.50", children.get(0).get("childGrossAmount"));
        assertEquals("2000000001", children.get(1).get("childAccountNumber"));
        assertEquals("120.50", children.get(1).get("childGrossAmount"));

        // Nothing marked the transaction paid, so its status is still unpaid and the failed dialog
        // with its transaction number is expected.
        returnResult(input, gateway);
        assertEquals(input.getString(R.string.title_payment_failed), dialogTitle());
        assertEquals("Transaction no: " + transaction().get("transID"),
                text(dialog().getWindow().getDecorView(), R.id.text_msg2));
    }

    @Test
    public void aPaidStatusShowsTheReceipt() {
        PaymentInputActivity input = payAll();
        click(input, R.id.btn_pay);
        PaymentActivity gateway = next(input, PaymentActivity.class);
        // Marked paid after the gateway opened and before its return page, so the status request
        // sees S and the server records the payment once.
        transaction().put("status", "S");
        WebView webView = gateway.findViewById(R.id.web_view_payment);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, RETURN_PAGE);
        PaymentReceiptActivity receipt = next(gateway, PaymentReceiptActivity.class);
        assertTrue(text(receipt, R.id.text_receipt_transaction_id).endsWith(String.valueOf(transaction().get("transID"))));
        // The receipt totals both accounts and has one row for each account.
        assertEquals("RM 431.00", text(receipt, R.id.text_receipt_amount));
        assertEquals(2, ((RecyclerView) receipt.findViewById(R.id.rv_payment_receipt)).getAdapter().getItemCount());

        click(receipt, R.id.btn_done);
        assertTrue(receipt.isFinishing());
        returnResult(input, gateway);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // After the receipt, returning to the input screen must not also raise a payment dialog. A
        // CustomDialog that was created but is no longer showing still passes.
        assertFalse(shown instanceof CustomDialog && shown.isShowing());
    }

    @Test
    public void aMaintenanceAnswerShowsItsDialogAndTheNextUnpaidStatusItsTransaction() {
        PaymentInputActivity input = payAll();
        click(input, R.id.btn_pay);
        PaymentActivity gateway = next(input, PaymentActivity.class);
        // Maintenance is switched on after the link was made, so only the later status request
        // gets the 503 answer.
        app().put("maintenance", true);
        WebView webView = gateway.findViewById(R.id.web_view_payment);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, RETURN_PAGE);
        waitFor(gateway::isFinishing);
        returnResult(input, gateway);
        assertEquals(input.getString(R.string.title_maintenance), dialogTitle());

        // With maintenance cleared, a second full payment shows the dialog for the new
        // transaction, which shows the maintenance answer left nothing behind.
        app().put("maintenance", false);
        returnResult(input, payAtGateway(input));
        assertEquals("Transaction no: " + transaction().get("transID"),
                text(dialog().getWindow().getDecorView(), R.id.text_msg2));
    }

    @Test
    public void theGatewayPageLoadsItsLinksOnceAndAnswersItsOwnConfirms() {
        PaymentInputActivity input = payAll();
        click(input, R.id.btn_pay);
        PaymentActivity gateway = next(input, PaymentActivity.class);
        WebView webView = gateway.findViewById(R.id.web_view_payment);
        String link = "https://api.provider.example/gateway/bank";
        // loaded here, so WebView is told not to load it a second time
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // a confirm other than the cancel prompt is left to WebView's own dialog
        assertFalse(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, link, "Proceed?", null));
        // Neither call is expected to close the gateway.
        assertFalse(gateway.isFinishing());
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() {
        PaymentInputActivity input = payAll();
        // 1000 is refused with the row's error view and a disabled pay button; 3000 enables the
        // button again.
        type(accountRow(input, 0), R.id.edit_text_amount, "1000");
        assertEquals(View.VISIBLE, accountRow(input, 0).findViewById(R.id.text_error_message).getVisibility());
        assertFalse(input.findViewById(R.id.btn_pay).isEnabled());
        type(accountRow(input, 0), R.id.edit_text_amount, "3000");
        assertTrue(input.findViewById(R.id.btn_pay).isEnabled());
    }
}
