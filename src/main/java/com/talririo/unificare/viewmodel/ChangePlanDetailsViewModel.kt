/*
 * Builds the display data for one change-plan detail row, picked by an integer id. The constructor
 * resolves the id through ChangePlanDetailsField and reads the selected service and the customer
 * account of the selected bill number from the DataFactory singleton. It then fills one of three
 * models with a resource title and a value. The other two models keep their empty defaults, so the
 * field decides which model holds real data.
 */
package com.talririo.unificare.viewmodel

import android.view.View
import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.api.DataFactory

class ChangePlanDetailsViewModel(id: Int, selectedProduct: String, selectedSalutation: String) {
    /**
     * All three models start empty, and init replaces only the one its branch assigns.
     */
    var simpleModel: ChangePlanSimpleViewModel = ChangePlanSimpleViewModel()
    var dropdownModel: ChangePlanDropdownViewModel = ChangePlanDropdownViewModel()
    var nameModel: ChangePlanNameViewModel = ChangePlanNameViewModel()

    init {
        val context = BaseApplication.getInstance().applicationContext

        // An id with no matching entry, such as 0 or 7, falls back to CURRENT_PLAN.
        val field = ChangePlanDetailsField.valueOf(id)
        val dataFactory = DataFactory.getInstance()
        // This is fetched for every field, though only NICKNAME, ID_TYPE and ID_NUMBER read it.
        val customerAccount = dataFactory.getCustomerAccountByBillAccount(
            dataFactory.selectedBillNumber)
        val selectedService = dataFactory.selectedService

        when (field) {
            ChangePlanDetailsField.CURRENT_PLAN -> {
                val title = context.getString(R.string.change_plan_current_plan)
                val value = selectedService.prodPromName
                simpleModel = ChangePlanSimpleViewModel(title, value)
            }
            ChangePlanDetailsField.UPGRADE_PLAN -> {
                // The shown value is the selection stored in DataFactory, or an empty string when
                // that selection is null or blank.
                val value = if (!dataFactory.selectedProduct.isNullOrBlank()) {
                    dataFactory.selectedProduct
                } else ""
                // The error flag follows the constructor argument instead. A null or blank
                // argument shows the error. Anything else sets INVISIBLE, which hides it but keeps
                // its layout space.
                val isErrorVisible = if (selectedProduct.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
                val title = context.getString(R.string.change_plan_upgrade_plan)
                dropdownModel = ChangePlanDropdownViewModel(title, value, isErrorVisible)
            }
            ChangePlanDetailsField.NICKNAME -> {
                val value = if (!dataFactory.selectedSalutation.isNullOrBlank()) {
                    dataFactory.selectedSalutation
                } else ""
                // This follows the upgrade plan's split: the value comes from DataFactory and the
                // error from the constructor's salutation.
                val isErrorVisible = if (selectedSalutation.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
                val dropdownTitle = context.getString(R.string.change_plan_salutation)
                val title = context.getString(R.string.change_plan_name)
                val nameValue = customerAccount.name
                // The salutation dropdown, the name and the error are set. The hint stays empty.
                nameModel = ChangePlanNameViewModel(dropdownTitle, value, title = title, value = nameValue, isErrorVisible = isErrorVisible)
            }
            ChangePlanDetailsField.ID_TYPE -> {
                val title = context.getString(R.string.change_plan_id_type)
                val value = customerAccount.primaryCustomerIdType
                simpleModel = ChangePlanSimpleViewModel(title, value)
            }
            ChangePlanDetailsField.ID_NUMBER -> {
                val title = context.getString(R.string.change_plan_id_number)
                val value = customerAccount.customerIdNumber
                simpleModel = ChangePlanSimpleViewModel(title, value)
            }
            ChangePlanDetailsField.SERVICE_ADDRESS -> {
                // Joins the address into six newline-separated lines: unit, street type and name,
                // section, city and postcode, state, country.
                val value = StringBuilder()
                value.append(selectedService.unitLot).append("\n")
                value.append(selectedService.streetType)
                value.append(" ")
                value.append(selectedService.streetName).append("\n")
                value.append(selectedService.section).append("\n")
                value.append(selectedService.city)
                value.append(" ")
                value.append(selectedService.postcode).append("\n")
                value.append(selectedService.state).append("\n")
                value.append(selectedService.country)
                val title = context.getString(R.string.change_plan_service_address)
                simpleModel = ChangePlanSimpleViewModel(title, value.toString())
            }
        }
    }
}
