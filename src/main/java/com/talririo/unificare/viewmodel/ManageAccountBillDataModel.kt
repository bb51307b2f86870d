/*
 * Builds the title and input model for one row of the manage-billing screen, chosen by its
 * position; only position 0, the billing email, is filled in from the bill's invoice profile.
 */
package com.talririo.unificare.viewmodel

import android.text.InputType
import android.view.View
import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.api.responsemodels.BillEntity

class ManageAccountBillDataModel(position: Int, billEntity: BillEntity) {
    var title : String = ""
    lateinit var model : ManageAccountInputModel

    init {
        title = ""
        val context = BaseApplication.getInstance().applicationContext
        // Any other position leaves title empty and model unset, so reading model then throws.
        when (position) {
            0 -> {
                title = context.getString(R.string.manage_billing_email_title)
                // The row starts read-only, with its error text hidden but still taking layout
                // space because it is INVISIBLE.
                model = ManageAccountInputModel(billEntity.invoiceProfile.emailBillTo, billEntity.invoiceProfile.emailBillTo, isEditTextEnabled = false, inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, buttonTitle = context.getString(R.string.manage_edit), errorMessage = context.getString(R.string.invalid_email), errorVisibility = View.INVISIBLE)
            }

        }
    }

}
