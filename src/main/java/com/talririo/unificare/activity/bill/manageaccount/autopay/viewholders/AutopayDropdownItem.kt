/*
 * Binds one dropdown row of the autopay form from its AutopayData entry and decides by adapter
 * position whether a tap opens a selection list or a date picker. Title, hint and value are copied
 * from formData into the row's views, then click handlers are attached, and finally the shown
 * value is written back into formData. Every bind ends by asking the listener to refresh the
 * submit button, so that button's state follows each rebinding.
 */
package com.talririo.unificare.activity.bill.manageaccount.autopay.viewholders

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayActivity
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayInterface
import com.talririo.unificare.api.responsemodels.autopay.AutopayData
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

/**
 * Dropdown row of the autopay form
 */
class AutopayDropdownItem(val listener: AutopayInterface, private var formData: AutopayData) : Item() {
    override fun bind(viewHolder: ViewHolder, position: Int) {

        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_title).text =
                formData.title

        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_value).hint =
                formData.hint

        // Setting the value before the emptiness check below lets that check see the value held in
        // formData.
        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_value).text =
                formData.value

        // Rows 1, 4 and 6 open a selection list, row 2 opens a date picker
        if (position == AutopayActivity.BANK_NAME || position == AutopayActivity.CARD_OWNER_ID_TYPE
                || position == AutopayActivity.RELATIONSHIP_ACCOUNT_OWNER_CARD_OWNER) {
            val dropdownLayout = viewHolder.containerView.findViewById<ConstraintLayout>(R.id.parent_dropdown_layout)
            // The handler keeps the position from this bind, and the listener uses it to pick
            // which list to show.
            dropdownLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Reads the text shown at tap time rather than formData.value, so the list
                    // gets whatever is currently displayed.
                    val selectedSpinnerData = viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_value).text.toString()
                    listener.showDropDownList(position, selectedSpinnerData)
                }
            })
        }

        if (position == AutopayActivity.CREDIT_CARD_EXPIRY_DATE) {
            val dropdownLayout = viewHolder.containerView.findViewById<ConstraintLayout>(R.id.parent_dropdown_layout)
            dropdownLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.showDatePicker()
                }
            })
        }

        val dropdownValueText = viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_value)
        // Only a non-empty value marks the field valid and blanks the error with a single space.
        // An empty value leaves both isValueValid and the error text as they were.
        if (dropdownValueText.text.isNotEmpty()){
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_error).text = " "
            formData.isValueValid = true
        }
        // Copies the displayed text back, which turns the value into the TextView's string form.
        formData.value = viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_dropdown_value).text.toString()
        // Runs on every bind, even when nothing changed.
        listener.performUpdateOnSubmitButton()
    }

    override fun getLayout(): Int {
        // This layout must contain every view ID looked up in bind.
        return R.layout.list_row_item_auto_pay_dropdown
    }
}
