/*
 * Holds a salutation dropdown and a name field with an optional hint; error visibility defaults to
 * INVISIBLE.
 */
package com.talririo.unificare.viewmodel

import android.support.annotation.Keep
import android.view.View

@Keep
data class ChangePlanNameViewModel(
    val dropdownTitle: String = "",
    val dropdownValue: String = "",
    val hint: String = "",
    val title: String = "",
    val value: String = "",
    val isErrorVisible: Int = View.INVISIBLE
)
