/*
 * Holds the state of one editable account field: its current and updated text, whether editing is
 * allowed, a button label, and error text with its visibility value.
 */
package com.talririo.unificare.viewmodel

import android.support.annotation.Keep

@Keep
data class ManageAccountInputModel(var value: String,
                                   var updateValue: String,
                                   var isEditTextEnabled: Boolean,
                                   val inputType: Int,
                                   var buttonTitle: String,
                                   var errorMessage: String,
                                   var errorVisibility: Int)
