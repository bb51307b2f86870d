/*
 * A host implements this callback to receive the date confirmed in DatePickerDialog.
 */
package com.talririo.unificare.utility.dialogs

interface DatePickerListener {
    fun onButtonDatePickerClicked(date: DateModel)
}
