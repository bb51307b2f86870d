/*
 * Pads both ends of a RecyclerView with one spacing value: for each child it asks the parent for
 * the adapter position and sets only the top of position 0 and the bottom of the last position,
 * leaving other offsets untouched.
 */
package com.talririo.unificare.utility.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemDecoration that adds spacing above the first item and below the last
 * item of a RecyclerView.
 */
public class CardRecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public CardRecyclerViewDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        } else if (position == 0) {
            outRect.top = spacing;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        // A one-item list passes both checks and gets spacing above and below.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = spacing;
        }
    }
}
