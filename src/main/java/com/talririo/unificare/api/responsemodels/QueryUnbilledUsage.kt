/*
 * Holds the outstanding and unbilled amounts as nullable text, visible only within the module.
 * Unlike the other models, no getter substitutes a fallback when a value is read.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class QueryUnbilledUsage(
    @SerializedName("OutstandingAmount")
    internal val outstandingAmount: String? = "0.00",
    @SerializedName("UnbilledAmount")
    internal val unbilledAmount: String? = "0.00"
) : Parcelable
