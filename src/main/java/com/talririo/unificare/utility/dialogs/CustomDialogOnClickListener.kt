/*
 * Receives clicks from two dialog buttons; handling the bottom one is optional and does nothing by
 * default.
 */
package com.talririo.unificare.utility.dialogs

interface CustomDialogOnClickListener {
    fun onDialogTopButtonClicked()
    fun onDialogBottomButtonClicked() {}
}
