/*
 * Stand-in for the Groupie library (not served by any registry here): the members the app calls,
 * doing the real adapting. One row: its layout, its view holder and how it binds.
 */
package com.xwray.groupie;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class Item<VH extends ViewHolder> {

    @LayoutRes
    public abstract int getLayout();

    public abstract void bind(@NonNull VH viewHolder, int position);

    @NonNull
    public abstract VH createViewHolder(@NonNull View itemView);
}
