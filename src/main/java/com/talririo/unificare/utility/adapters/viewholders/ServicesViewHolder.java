/*
 * Caches the views of one service row: its parent layout, a title text bound to the service number
 * id, and a status text. All are found by id once per holder.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class ServicesViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout parentLayout;
    public AppCompatTextView titleTxt;
    public AppCompatTextView statusTxt;

    public ServicesViewHolder(View itemView) {
        super(itemView);
        // Uses the same parent layout id as the rewards row, so each holder resolves it within its
        // own inflated row.
        parentLayout = itemView.findViewById(R.id.cl_parent_layout);
        titleTxt = itemView.findViewById(R.id.text_service_number);
        statusTxt = itemView.findViewById(R.id.text_status);
    }
}
