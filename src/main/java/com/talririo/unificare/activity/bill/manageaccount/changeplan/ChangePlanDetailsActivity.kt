/*
 * Drives the plan change form. prepareData clears the earlier picks and resolves the customer
 * account of the selected bill, setupViews asks for the plan list, and the rows first appear when
 * that request succeeds. Each row is a ChangePlanDetailsItem fed by a ChangePlanDetailsViewModel,
 * which is built from its field and the two current picks. The dropdown handlers are given
 * dataFactory, where the picks live. Next either rebuilds the rows with blank picks or opens
 * ContactDetailsActivity, and that screen's final result code is passed back up before this screen
 * closes.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.ChangePlanProductsRequest
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.dialogs.radioGroupOptionDialog
import com.talririo.unificare.viewmodel.ChangePlanDetailsField
import com.talririo.unificare.viewmodel.ChangePlanDetailsViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_change_plan_details.*
import kotlinx.android.synthetic.main.view_holder_change_plan_details.*
import org.json.JSONObject

/**
 * Shows the selected service's plan and the customer's details, and takes the new plan and the
 * salutation; Next goes on to the contact details.
 */
class ChangePlanDetailsActivity : BaseActivity() {

    companion object {
        /**
         * Passed for a choice not yet checked, so its error stays hidden until Next is tapped.
         */
        private const val NOT_CHECKED = "-"
    }

    private val adapter = GroupAdapter<ViewHolder>()

    override fun getLayout(): Int = R.layout.activity_change_plan_details

    override fun getScreenName(): Screen = Screen(Screen.kCHANGE_PLAN_DETAILS)

    override fun getToolbarTitle(): String = getString(R.string.title_change_plan)

    override fun prepareData() {
        // Both picks start as null on every visit because dataFactory is shared and would
        // otherwise keep the plan and salutation of an earlier run.
        dataFactory.setSelectedProduct(null)
        dataFactory.setSelectedSalutation(null)
        // The contact details screen sends the name and id of this customer account.
        dataFactory.setCustomerAccount(dataFactory.getCustomerAccountByBillAccount(dataFactory.selectedBillNumber))
    }

    override fun setupViews() {
        recyclerview_change_plan_details.layoutManager = LinearLayoutManager(this)
        recyclerview_change_plan_details.adapter = adapter
        button_next.setOnClickListener { onNextTapped() }

        showProgressDialog()
        // The request carries the id type of the customer account that prepareData resolved, so
        // prepareData must have run first.
        apiManager.makeRequest(ChangePlanProductsRequest(this, dataFactory.customerAccount.primaryCustomerIdType))
    }

    private fun showRows(selectedProduct: String, selectedSalutation: String) {
        // Clearing first keeps exactly one row per ChangePlanDetailsField, since adapter.add
        // appends and a rebuild without clearing would double the rows.
        adapter.clear()
        ChangePlanDetailsField.values().forEach {
            adapter.add(ChangePlanDetailsItem(it, ChangePlanDetailsViewModel(it.value, selectedProduct, selectedSalutation)))
        }
    }

    private fun onNextTapped() {
        // orEmpty turns an unpicked (null) choice into an empty string. With a plan picked but no
        // salutation, the salutation is "", so the rows are rebuilt with "" instead of the
        // NOT_CHECKED marker.
        val selectedProduct = dataFactory.selectedProduct.orEmpty()
        val selectedSalutation = dataFactory.selectedSalutation.orEmpty()
        if (selectedProduct.isBlank() || selectedSalutation.isBlank()) {
            showRows(selectedProduct, selectedSalutation)
        } else {
            startActivityForResult(Intent(this, ContactDetailsActivity::class.java), ContactDetailsActivity.REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only ContactDetailsActivity.RESULT_CODE closes this screen. The same code is set as this
        // screen's result, so ServiceSelectionActivity, which started it, closes as well. Any
        // other result leaves the form as it was.
        if (resultCode == ContactDetailsActivity.RESULT_CODE) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        super.onResponse(requestApi, jsonResponse)
        // Both picks start as NOT_CHECKED on the first build of the rows.
        showRows(NOT_CHECKED, NOT_CHECKED)
    }

    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)
        // A filtered error goes to validateErrorCode with its code, and anything else shows the
        // generic error dialog. No rows are built on either path.
        if (shouldFilterError) {
            validateErrorCode(jsonResponse, errorCode)
        } else {
            showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null)
        }
    }

    /**
     * One row per field: a plain title and value, the plan dropdown, or the salutation dropdown
     * with the name.
     */
    inner class ChangePlanDetailsItem(private val field: ChangePlanDetailsField,
                                      private val model: ChangePlanDetailsViewModel) : Item() {

        override fun getLayout(): Int = R.layout.view_holder_change_plan_details

        override fun bind(viewHolder: ViewHolder, position: Int) {
            // Row views are reused, so all three groups are hidden first. A view last bound as the
            // plan dropdown would otherwise keep that group visible under a simple row.
            viewHolder.group_change_plan_simple.visibility = View.GONE
            viewHolder.group_change_plan_dropdown.visibility = View.GONE
            viewHolder.group_change_plan_name.visibility = View.GONE
            when (field) {
                ChangePlanDetailsField.UPGRADE_PLAN -> {
                    viewHolder.group_change_plan_dropdown.visibility = View.VISIBLE
                    viewHolder.textview_change_plan_dropdown_title.text = model.dropdownModel.title
                    viewHolder.edittext_change_plan_dropdown_value.setText(model.dropdownModel.value)
                    viewHolder.textview_change_plan_dropdown_error.visibility = model.dropdownModel.isErrorVisible
                    // The product names are read at bind time. The preselected index is the
                    // position of dataFactory.selectedProduct in that list, which is -1 while
                    // nothing is picked or the name is absent.
                    val products = dataFactory.changePlanProducts.map { it.getProductName() }
                    viewHolder.edittext_change_plan_dropdown_value.setOnClickListener {
                        radioGroupOptionDialog(products, products.indexOf(dataFactory.selectedProduct)) {
                            // The handler is given this row's view holder and dataFactory, the
                            // same store that onNextTapped reads selectedProduct from.
                            it.radioGroupOptionListener(ChangePlanDropdownHandler(viewHolder, dataFactory))
                        }.show()
                    }
                }
                ChangePlanDetailsField.NICKNAME -> {
                    viewHolder.group_change_plan_name.visibility = View.VISIBLE
                    viewHolder.textview_change_plan_name_dropdown_title.text = model.nameModel.dropdownTitle
                    viewHolder.edittext_change_plan_name_value.setText(model.nameModel.dropdownValue)
                    viewHolder.textview_change_plan_name_title.text = model.nameModel.title
                    viewHolder.textview_change_plan_name.text = model.nameModel.value
                    viewHolder.textview_change_plan_name_error.visibility = model.nameModel.isErrorVisible
                    // The salutations come from the R.array.salutations resource, and the
                    // preselected index follows the same indexOf rule as the plan list.
                    val salutations = resources.getStringArray(R.array.salutations).asList()
                    viewHolder.edittext_change_plan_name_value.setOnClickListener {
                        radioGroupOptionDialog(salutations, salutations.indexOf(dataFactory.selectedSalutation)) {
                            it.radioGroupOptionListener(ChangePlanNameHandler(viewHolder, dataFactory))
                        }.show()
                    }
                }
                else -> {
                    // Every field other than UPGRADE_PLAN and NICKNAME ends up here and shows only
                    // a title and a value.
                    viewHolder.group_change_plan_simple.visibility = View.VISIBLE
                    viewHolder.textview_change_plan_simple_title.text = model.simpleModel.title
                    viewHolder.textview_change_plan_simple_value.text = model.simpleModel.value
                }
            }
        }
    }
}
