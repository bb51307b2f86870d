/*
 * Stand-in for the Groupie library (not served by any registry here): the members the app calls,
 * doing the real adapting. A RecyclerView adapter over a list of items, each row inflated from its
 * item's layout and bound by the item.
 */
package com.xwray.groupie;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Item<VH>> items = new ArrayList<>();

    public void add(@NonNull Item<VH> item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public Item<VH> getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The view type is the layout, so rows of one layout share recycled holders. */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        for (Item<VH> item : items) {
            if (item.getLayout() == layoutResId) {
                return item.createViewHolder(itemView);
            }
        }
        throw new IllegalStateException("No item has layout " + layoutResId);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        items.get(position).bind(holder, position);
    }
}
