/*
 * Holds a dropdown row's title, chosen value and error visibility, which is hidden by default.
 */
package com.talririo.unificare.viewmodel

import android.support.annotation.Keep
import android.view.View

@Keep
data class ChangePlanDropdownViewModel(
    val title: String = "",
    val value: String = "",
    val isErrorVisible: Int = View.INVISIBLE
)
