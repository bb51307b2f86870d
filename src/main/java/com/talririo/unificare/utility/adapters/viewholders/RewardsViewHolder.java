/*
 * Caches the views of one reward row: its parent layout, a title, and a status text bound to the
 * claim now id. All are found by id once per holder.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class RewardsViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout parentLayout;
    public AppCompatTextView titleTxt;
    public AppCompatTextView statusTxt;

    public RewardsViewHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.cl_parent_layout);
        titleTxt = itemView.findViewById(R.id.text_reward_title);
        statusTxt = itemView.findViewById(R.id.text_claim_now);
    }
}
