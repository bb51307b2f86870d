/*
 * Caches the views of the summary card: total outstanding amount, credit utilization, last payment
 * made and a manage account control. They are found by id once per holder.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class OverviewViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout overviewLayout;
    public AppCompatTextView outstandingAmountTxt;
    public AppCompatTextView creditUtilizationTxt;
    public AppCompatTextView lastPaymentMadeTxt;
    /**
     * Declared as a text view, not a button class; any view can take a click listener, so this
     * type does not limit how taps are handled.
     */
    public AppCompatTextView manageButton;

    /**
     * RecyclerView.ViewHolder rejects a null item view with an exception, so callers must pass an
     * inflated view.
     */
    public OverviewViewHolder(@NonNull View itemView) {
        super(itemView);
        overviewLayout = itemView.findViewById(R.id.billDetailsTopLayout);
        outstandingAmountTxt = itemView.findViewById(R.id.text_total_outstanding_amount);
        creditUtilizationTxt = itemView.findViewById(R.id.text_credit_utilization_value);
        lastPaymentMadeTxt = itemView.findViewById(R.id.text_last_payment_made_value);
        manageButton = itemView.findViewById(R.id.btn_manage_account);
    }
}
