package com.talririo.unificare.activity.bill.manageaccount

/**
 * Listener to pass clicked items to the notifier.
 */
interface ManageAccountListener {

    /**
     * Called when user clicked on the 'update email' button in a list-item.
     */
    fun onUpdateEmailButtonClicked(position: Int, email: String)

    /**
     * Called when user clicked on any button in 'ManageAccountButtonsItem' list-row viewItem.
     */
    fun onButtonsViewButtonClicked(position: Int, buttonTitle: String)
}
