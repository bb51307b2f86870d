/*
 * Callback for payment input rows; a checkbox tap and an amount edit both report the current
 * amount string, the bill and the row position.
 */
package com.talririo.unificare.utility.adapters.adapterlisteners;

import com.talririo.unificare.api.responsemodels.BillEntity;

public interface PaymentInputItemListener {
    void onItemCheckBoxClicked(String amount,BillEntity item, int position);
    void onItemAmountChanged(String amount,BillEntity item, int position);
}
