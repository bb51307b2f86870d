package com.talririo.unificare.activity.bill.manageaccount.autopay.viewholders

interface AutopayItemInterface {
    /**
     * Receives the selected card owner id type; returns nothing, so implementers act on it
     * directly.
     */
    fun onCardOwnerIdTypeSelected(idType: String)
}
