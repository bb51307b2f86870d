/*
 * Draws the bill details card, which holds a nested list of input rows built from dataModels;
 * there is a single billing email entry now. An input row reports a button press to
 * onInputButtonClicked. That method moves the row's model between states, then rebuilds the list
 * so the row shows the result. The button title holds the state. Edit turns on editing. Update
 * with unchanged text goes back to Edit. Update with changed text checks the text as an email,
 * then either calls the listener or shows the error.
 */
package com.talririo.unificare.activity.bill.manageaccount

import android.view.View

import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.api.responsemodels.BillEntity
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.utility.extensions.validate
import com.talririo.unificare.viewmodel.ManageAccountBillDataModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.list_row_item_manage_bill_details.view.*

class ManageAccountBillDetailsItem(private val listener: ManageAccountListener,
                                   val billEntity: BillEntity) :
        Item(), ManageAccountBillDetailsListener {

    private val adapter = GroupAdapter<ViewHolder>()
    private val context = BaseApplication.getInstance().applicationContext
    // A model's index in this list also picks its row kind, so BILLING_EMAIL (0) must be the first
    // entry.
    private val dataModels = ArrayList<ManageAccountBillDataModel>()

    init {
        dataModels.add(ManageAccountBillDataModel(BILLING_EMAIL, billEntity))
        // Built here so the adapter already has its rows before the first bind attaches it.
        rebuildItems()
    }

    companion object {
        const val BILLING_EMAIL: Int = 0
    }

    override fun getLayout(): Int {
        return R.layout.list_row_item_manage_bill_details
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.apply {
            text_manage_account_input_title.text = this@ManageAccountBillDetailsItem.context.getString(R.string.manage_bill_details)
            rv_manage_account_bill_details.adapter = adapter
        }
    }

    private fun rebuildItems() {
        adapter.clear()

        dataModels.forEachIndexed { index, model ->
            when (index) {
                // An index with no matching constant adds no row.
                BILLING_EMAIL -> adapter.add(ManageAccountInputItem(this, model))
            }
        }
    }

    override fun onInputButtonClicked(position: Int, editTextValue: String) {
        // The position must be a valid index into dataModels.
        val model = dataModels[position].model
        when (position) {
            BILLING_EMAIL -> {
                // The state is found by comparing localized strings, so the titles set here must
                // match those resources exactly.
                if (model.buttonTitle == context.getString(R.string.manage_edit)) {
                    model.buttonTitle = context.getString(R.string.manage_update)
                    model.isEditTextEnabled = true
                }
                else if (editTextValue == model.value
                        && model.buttonTitle == context.getString(R.string.manage_update)) {
                    model.errorVisibility = View.INVISIBLE
                    model.updateValue = model.value
                    model.isEditTextEnabled = false
                    model.buttonTitle = context.getString(R.string.manage_edit)
                }
                else if (editTextValue != model.value
                        && model.buttonTitle == context.getString(R.string.manage_update)) {
                    val response = editTextValue.validate(ValidationType.EMAIL)
                    // The typed text is kept whether it is valid or not, so the rebuilt row still
                    // shows it.
                    model.updateValue = editTextValue
                    if (response.isValid) {
                        model.errorVisibility = View.INVISIBLE
                        // On success the title stays Update and editing stays on; this method
                        // changes neither.
                        listener.onUpdateEmailButtonClicked(position, editTextValue)
                    }
                    else {
                        model.errorMessage = response.errorMessage
                        model.errorVisibility = View.VISIBLE
                    }
                }
            }
        }
        // Runs for every position, and creates a new input item for each model, so the changed
        // fields appear.
        rebuildItems()
    }
}
