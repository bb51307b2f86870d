/*
 * Lets a dialog hand back a value of any type, tagged with an integer field id.
 */
package com.talririo.unificare.utility.dialogs

interface AutoPayRadioGroupDialogInterface {
    fun <T> passData(value: T, fieldId: Int)
}
