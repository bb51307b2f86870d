/*
 * Caches the views of one bill history row: its parent layout, the date, the amount and a view
 * bill label. They are found by id once, when the holder is created, so each rebind skips the
 * lookups.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class BillHistoryItemViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout parentLayout;
    public AppCompatTextView dateTxt;
    public AppCompatTextView amountTxt;
    public AppCompatTextView viewBillText;

    public BillHistoryItemViewHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.cl_parent);
        dateTxt = itemView.findViewById(R.id.text_date);
        amountTxt = itemView.findViewById(R.id.text_amount);
        viewBillText = itemView.findViewById(R.id.text_view_bill);
    }
}
