/*
 * A function-typed callback: given the chosen dropdown entry, it shows the entry in the row's
 * change-plan dropdown field and stores it as the selected product.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import android.support.v7.widget.AppCompatEditText
import com.talririo.unificare.R
import com.talririo.unificare.api.DataFactory
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class ChangePlanDropdownHandler(private val holder: ViewHolder, private val dataFactory: DataFactory) : (String) -> Unit {
    override fun invoke(selectedItem: String) {
        // The field is updated first, then the DataFactory.
        holder.containerView.findViewById<AppCompatEditText>(R.id.edittext_change_plan_dropdown_value).setText(selectedItem)
        dataFactory.setSelectedProduct(selectedItem)
    }
}
