package com.talririo.unificare.utility.adapters.adapterlisteners;

import com.talririo.unificare.api.responsemodels.RewardEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.utility.adapters.BillDetailsItem;

/**
 * Header clicks carry billHistoryPosition so the listener can tell which bill history entry was
 * tapped.
 */
public interface BillDetailsItemListener {
    void onItemHeaderClicked(BillDetailsItem item, int billHistoryPosition);
    void onItemRewardsClicked(RewardEntity item);
    void onItemServiceDetailsClicked(ServiceDetailsEntity item);
    void onItemViewBillHistoryPdfClicked(String pdfUrl,String fileTitle);
    void onManageButtonClicked();
}
