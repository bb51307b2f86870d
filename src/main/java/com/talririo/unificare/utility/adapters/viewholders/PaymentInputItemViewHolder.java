/*
 * Caches the views of one payment input row: a checkbox image, the account text, an error message
 * text and an amount field. It also keeps the text watcher attached to that field.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;

import com.talririo.unificare.R;

public class PaymentInputItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * An image view stands in as the checkbox; it has no checked state, so the checked look must
     * be shown by changing its image.
     */
    public AppCompatImageView checkBox;
    public AppCompatTextView accountTxt;
    public AppCompatTextView paymentInputErrMsgTxt;
    public AppCompatEditText amountEditTxt;
    /**
     * The amount watcher of the bill this holder shows, removed when the holder shows another.
     */
    public TextWatcher amountWatcher;

    public PaymentInputItemViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
        accountTxt = itemView.findViewById(R.id.text_account_no);
        amountEditTxt = itemView.findViewById(R.id.edit_text_amount);
        // The amount field starts disabled, so the user cannot type an amount until binding code
        // enables it.
        amountEditTxt.setEnabled(false);
        paymentInputErrMsgTxt = itemView.findViewById(R.id.text_error_message);
    }
}
