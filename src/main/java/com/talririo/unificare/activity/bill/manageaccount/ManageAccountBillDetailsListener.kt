/*
 * Called by an input row with its position and the current text of its edit field.
 */
package com.talririo.unificare.activity.bill.manageaccount

interface ManageAccountBillDetailsListener {
    fun onInputButtonClicked(position: Int, editTextValue: String)
}
