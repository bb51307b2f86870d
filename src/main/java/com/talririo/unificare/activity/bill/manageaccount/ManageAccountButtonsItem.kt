/*
 * Draws a titled row with one or two buttons from a ManageAccountButtonsModel. Each button gets
 * its own click listener. The listener holds this item, the bound position and the model, and
 * reports the button's title to the shared listener.
 */
package com.talririo.unificare.activity.bill.manageaccount

import android.view.View

import com.talririo.unificare.R
import com.talririo.unificare.viewmodel.ManageAccountButtonsModel
import com.talririo.unificare.viewmodel.ManageAccountDataModel
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.list_row_item_manage_buttons.view.*

class ManageAccountButtonsItem(internal val listener: ManageAccountListener,
                               private val dataModel: ManageAccountDataModel) : Item() {

    override fun getLayout(): Int {
        return R.layout.list_row_item_manage_buttons
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The cast throws if dataModel.model is not a ManageAccountButtonsModel.
        val model = dataModel.model as ManageAccountButtonsModel
        viewHolder.containerView.apply {
            text_manage_account_buttons_title.text = dataModel.title
            // The title is shown in upper case, but the listener gets the title exactly as stored
            // in the model.
            btn_manage_account_buttons_left.text = model.leftButtonTitle.toUpperCase()
            btn_manage_account_buttons_left.setOnClickListener(LeftButtonClickListener(model, this@ManageAccountButtonsItem, position))
            btn_manage_account_buttons_right.text = model.rightButtonTitle.toUpperCase()
            btn_manage_account_buttons_right.setOnClickListener(RightButtonClickListener(model, this@ManageAccountButtonsItem, position))
            // In single-button mode the right button and the separator are hidden. Both branches
            // set visibility, so a reused view does not keep the last row's state.
            if (model.isSingleButton) {
                separator_manage_account_buttons.visibility = View.GONE
                btn_manage_account_buttons_right.visibility = View.GONE
            }
            else {
                separator_manage_account_buttons.visibility = View.VISIBLE
                btn_manage_account_buttons_right.visibility = View.VISIBLE
            }
        }
    }
}
