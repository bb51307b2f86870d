/*
 * Holds the views of one expandable bill details row. It looks them up once, when the holder is
 * built, so binding code reuses them without searching the view tree again.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talririo.unificare.R;

public class BillDetailsItemViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public RelativeLayout rowItem;
    public AppCompatTextView rowTitle;
    public AppCompatImageView dropdownImg;
    public LinearLayout subItemLayout;

    public BillDetailsItemViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.bill_details_parent_layout);
        rowItem = itemView.findViewById(R.id.rl_row_item);
        dropdownImg = itemView.findViewById(R.id.img_dropdown);
        // The sub-item container and the dropdown image sit beside the header row found above.
        // Each findViewById returns null if the inflated layout lacks that id, so a layout change
        // shows up later as a null at bind time.
        subItemLayout = itemView.findViewById(R.id.ll_row_sub_item);
        rowTitle = itemView.findViewById(R.id.text_header_title);
    }
}
