/*
 * Builds a RadioGroupOptionDialog and fills its options before passing it to func for further
 * setup. It then returns the dialog's create() result.
 */
@file:JvmName("RadioGroupOptionDialogKt")

package com.talririo.unificare.utility.dialogs

import android.support.v7.app.AlertDialog
import com.talririo.unificare.activity.BaseActivity

fun BaseActivity.radioGroupOptionDialog(itemList: List<Any>, selectedIndex: Int, func: ((customDialog: RadioGroupOptionDialog) -> Unit)): AlertDialog {
    val customDialog = RadioGroupOptionDialog(this)
    customDialog.populateData(itemList, selectedIndex)
    func.invoke(customDialog)
    return customDialog.create()
}
