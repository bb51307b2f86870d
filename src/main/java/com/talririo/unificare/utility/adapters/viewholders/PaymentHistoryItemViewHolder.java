/*
 * Caches the views of one payment history row: the date, the amount, a payment method image and a
 * reference number. They are found by id once, when the holder is built.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class PaymentHistoryItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView dateTxt;
    public AppCompatTextView amountTxt;
    public AppCompatImageView cardImgView;
    public AppCompatTextView refNoTxt;

    public PaymentHistoryItemViewHolder(View itemView) {
        super(itemView);
        dateTxt = itemView.findViewById(R.id.text_date);
        amountTxt = itemView.findViewById(R.id.text_amount);
        cardImgView = itemView.findViewById(R.id.img_payment_method);
        refNoTxt = itemView.findViewById(R.id.text_ref_no);
    }
}
