/*
 * Handles a click on the right button of a buttons row by passing the row's position and the right
 * button's title to that row's listener.
 */
package com.talririo.unificare.activity.bill.manageaccount

import android.view.View

import com.talririo.unificare.viewmodel.ManageAccountButtonsModel

internal class RightButtonClickListener(
    private val model: ManageAccountButtonsModel,
    private val item: ManageAccountButtonsItem,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.listener.onButtonsViewButtonClicked(position, model.rightButtonTitle)
    }
}
