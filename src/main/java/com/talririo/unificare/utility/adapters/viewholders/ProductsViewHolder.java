/*
 * Caches the two views of one product row, the product name and its contact info. They are looked
 * up by id once per holder, so rebinding reuses them.
 */
package com.talririo.unificare.utility.adapters.viewholders;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;

public class ProductsViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView productName;
    public AppCompatTextView productContactInfo;

    public ProductsViewHolder(View itemView) {
        super(itemView);
        productName = itemView.findViewById(R.id.text_product_name);
        productContactInfo = itemView.findViewById(R.id.text_product_contact_info);
    }
}
