/*
 * Holds a month and a year as four strings, each empty by default, and can be passed as a
 * Parcelable.
 */
package com.talririo.unificare.utility.dialogs

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class DateModel(
        val monthId: String = "",
        val monthCode: String = "",
        val monthValue: String = "",
        val yearValue: String = ""
) : Parcelable
