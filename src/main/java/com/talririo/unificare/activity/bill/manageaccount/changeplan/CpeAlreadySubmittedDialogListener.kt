/*
 * Dialog callbacks for the already-submitted case. The top button closes ServiceSelectionActivity,
 * and the bottom button uses the interface's default handling.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener

class CpeAlreadySubmittedDialogListener(private val activity: ServiceSelectionActivity): CustomDialogOnClickListener {
    override fun onDialogTopButtonClicked() {
        activity.finish()
    }

    /**
     * Does not finish the activity.
     */
    override fun onDialogBottomButtonClicked() {
        super.onDialogBottomButtonClicked()
    }

}
