/*
 * Caches the views of one bill row: the account number, account status and outstanding amount
 * texts, plus the details and pay buttons. They are looked up by id once per holder.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class BillItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView billingAccountNo;
    public AppCompatTextView accountStatusTxt;
    public AppCompatTextView outstandingAmountTxt;
    public AppCompatButton detailsBtn;
    public AppCompatButton payBtn;

    /**
     * Each lookup returns null when the layout lacks that id, so a renamed id fails only later,
     * when binding code touches the field.
     */
    public BillItemViewHolder(View itemView) {
        super(itemView);
        billingAccountNo = itemView.findViewById(R.id.text_billing_account_number);
        accountStatusTxt = itemView.findViewById(R.id.text_account_status);
        outstandingAmountTxt = itemView.findViewById(R.id.text_outstanding_amount);
        detailsBtn = itemView.findViewById(R.id.btn_details);
        payBtn = itemView.findViewById(R.id.btn_pay);
    }
}
