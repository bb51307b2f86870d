package com.talririo.unificare.activity.bill.manageaccount

import android.support.v4.content.ContextCompat

import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.viewmodel.ManageAccountBillDataModel
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.list_row_item_manage_input.*

/**
 * A [com.xwray.groupie.Item] to show an email or name data field and take input
 * from the user regarding that field.
 */
class ManageAccountInputItem(private val listener: ManageAccountBillDetailsListener,
                             private val dataModel: ManageAccountBillDataModel) : Item() {

    // Row layout whose synthetic view properties are bound below.
    override fun getLayout() = R.layout.list_row_item_manage_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // input model stored in the data model.
        val model = dataModel.model
        // bind title textView
        viewHolder.text_manage_account_input_billing_email.text = dataModel.title
        // bind enable/disable or other input type property to the editText And background
        val context = BaseApplication.getInstance().applicationContext
       // The black underline marks an editable field and gray a locked one, matching the enabled
       // state set on the EditText below.
       if(model.isEditTextEnabled == true){
           viewHolder.cl_manage_account_input.background=ContextCompat.getDrawable(context, R.drawable.underline_bg_black)
       }else{
           viewHolder.cl_manage_account_input.background=ContextCompat.getDrawable(context, R.drawable.underline_bg_gray)
       }

        viewHolder.edit_text_manage_account_input.inputType = model.inputType
        viewHolder.edit_text_manage_account_input.isEnabled = model.isEditTextEnabled
        viewHolder.edit_text_manage_account_input.setText(model.updateValue)
        // Puts the cursor after the last character. The length comes from the same string just
        // set, so the selection stays in range.
        viewHolder.edit_text_manage_account_input.setSelection(model.updateValue.length)

        // bind title button
        viewHolder.btn_manage_account_input.text = model.buttonTitle.toUpperCase()
        // set onClickListener
        viewHolder.btn_manage_account_input.setOnClickListener {
            // The text is read at click time, not bind time, so it carries whatever the user typed
            // after binding.
            listener.onInputButtonClicked(position,
                    viewHolder.edit_text_manage_account_input.text.toString())
        }
        // bind error visibility and error message
        viewHolder.text_manage_account_input_error.visibility = model.errorVisibility
        // errorVisibility is passed straight to View.visibility, so it must be VISIBLE, INVISIBLE
        // or GONE.
        viewHolder.text_manage_account_input_error.text = model.errorMessage
    }
}
