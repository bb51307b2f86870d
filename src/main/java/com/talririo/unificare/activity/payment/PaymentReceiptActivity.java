/*
 * Fills the receipt from dataFactory.getPaymentStatusEntity(): the transaction id, the amount
 * formatted by Global.formatDisplayAmount, the date and the payment method, with the child
 * transactions listed below them. Done only finishes the screen.
 */
package com.talririo.unificare.activity.payment;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.api.responsemodels.PaymentStatusEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.CustomRecyclerViewAdapter;
import com.talririo.unificare.utility.analytics.Screen;

/**
 * Shows the receipt of a successful payment from the stored payment status, one row per account
 * paid.
 */
public class PaymentReceiptActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_payment_receipt;
    }

    @Override
    public Screen getScreenName() {
        return new Screen(Screen.kPAYMENT_RECEIPT);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_payment_receipt);
    }

    @Override
    public void setupViews() {
        // The payment status must already be stored in dataFactory when this screen opens, because
        // every field below reads it straight away.
        PaymentStatusEntity paymentStatus = dataFactory.getPaymentStatusEntity();

        ((AppCompatTextView) findViewById(R.id.text_receipt_transaction_id)).setText(paymentStatus.getTransactionId());
        ((AppCompatTextView) findViewById(R.id.text_receipt_amount)).setText(Global.formatDisplayAmount(paymentStatus.getAmount()));
        ((AppCompatTextView) findViewById(R.id.text_receipt_date)).setText(paymentStatus.getTranDate());
        ((AppCompatTextView) findViewById(R.id.text_receipt_method)).setText(paymentStatus.getPaymentMethod());

        RecyclerView recyclerView = findViewById(R.id.rv_payment_receipt);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One row per child transaction, using the kPAYMENT_RECEIPT list type. Unlike the payment
        // input list, no listener is passed to the adapter here.
        recyclerView.setAdapter(new CustomRecyclerViewAdapter(this, paymentStatus.getChildTransactions(),
                CustomRecyclerViewAdapter.ListType.kPAYMENT_RECEIPT));

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set before finishing, so a caller that started this screen for a
                // result receives RESULT_CANCELED.
                finish();
            }
        });
    }
}
