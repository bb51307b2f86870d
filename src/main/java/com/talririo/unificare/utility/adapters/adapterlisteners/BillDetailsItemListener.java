/*
 * Callback for a bill details list. The adapter reports header taps with the item, taps on a
 * reward or service details entry, a request to open a bill history PDF by its URL and title, and
 * taps on the manage button.
 */
package com.talririo.unificare.utility.adapters.adapterlisteners;

import com.talririo.unificare.api.responsemodels.RewardEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.utility.adapters.BillDetailsItem;

/**
 * Header clicks carry the header row's adapter position.
 */
public interface BillDetailsItemListener {
    void onItemHeaderClicked(BillDetailsItem item, int position);
    void onItemRewardsClicked(RewardEntity item);
    void onItemServiceDetailsClicked(ServiceDetailsEntity item);
    void onItemViewBillHistoryPdfClicked(String pdfUrl,String fileTitle);
    void onManageButtonClicked();
}
