/*
 * Callback for bill rows; both taps pass the row position and that row's bill entity.
 */
package com.talririo.unificare.utility.adapters.adapterlisteners;

import com.talririo.unificare.api.responsemodels.BillEntity;

public interface BillItemListener {
    void onItemDetailsClicked(int position, BillEntity item);
    void onItemPayClicked(int position, BillEntity item);
}
