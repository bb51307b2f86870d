/*
 * Builds the title and content model for one row of the manage-account screen, picked by the row
 * position. Position 0 gives the bill details title with an empty-string model, 1 gives autopay
 * buttons and 2 gives one upgrade button. Any other position leaves the title empty and the
 * lateinit model unset, so reading model then throws.
 */
package com.talririo.unificare.viewmodel

import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.api.responsemodels.BillEntity

class ManageAccountDataModel(position: Int, billEntity: BillEntity) {

  var title = ""
  lateinit var model: Any

  init {

    val context = BaseApplication.getInstance().applicationContext

    when (position) {
      0 -> {
        title = context.getString(R.string.manage_bill_details)
        model = ""
      }
      1 -> {
        title = context.getString(R.string.manage_autopay)

        // Case is ignored. Either credit card label yields modify and deactivate buttons with
        // false. Any other method yields one sign-up button with an empty second label and true.
        model = if (billEntity.invoiceProfile.paymentMethod.equals("CREDIT CARD", true) || billEntity.invoiceProfile.paymentMethod.equals("KAD KREDIT", true)) {
          ManageAccountButtonsModel(context.getString(R.string.manage_autopay_modify).toUpperCase(),
              context.getString(R.string.manage_autopay_deactivate).toUpperCase(), false)
        } else {
          ManageAccountButtonsModel(context.getString(R.string.manage_autopay_signup).toUpperCase(),
              "", true)
        }
      }
      2 -> {
        title = context.getString(R.string.manage_upgrade)

        model = ManageAccountButtonsModel(
            context.getString(R.string.manage_upgrade_plan_button).toUpperCase(), "",
            true)
      }

    }

  }

}
