/*
 * Callbacks through which autopay form rows ask their host for pickers and report changed input.
 */
package com.talririo.unificare.activity.bill.manageaccount.autopay

interface AutopayInterface {
    fun showDropDownList(fieldId : Int, selectedValue : String)
    fun showDatePicker()
    fun performUpdateOnSelectedCardType(selectedCardType: String)
    fun performUpdateOnSubmitButton()
}
