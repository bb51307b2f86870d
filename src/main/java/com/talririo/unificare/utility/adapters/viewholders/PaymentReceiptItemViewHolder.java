/*
 * Caches the two views of one payment receipt row, the account number and the amount paid. Both
 * are found by id once, when the holder is created.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class PaymentReceiptItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView accountTxt;
    public AppCompatTextView amountTxt;

    public PaymentReceiptItemViewHolder(View itemView) {
        super(itemView);
        accountTxt = itemView.findViewById(R.id.text_receipt_account_no);
        amountTxt = itemView.findViewById(R.id.text_receipt_amount_paid);
    }
}
