/*
 * Stand-in for the Groupie library (not served by any registry here): the members the app calls,
 * doing the real adapting. A row's view holder.
 */
package com.xwray.groupie;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View rootView) {
        super(rootView);
    }
}
