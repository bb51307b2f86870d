/*
 * Wraps the parsed QueryUnbilledUsageResponse and exposes its two amounts as strings, giving
 * "0.00" whenever isValidAmount rejects the raw value.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValidAmount

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class UnbilledUsage(
    @field:SerializedName("QueryUnbilledUsageResponse")
    private val queryUnbilledUsage: QueryUnbilledUsage? = QueryUnbilledUsage()
) : Parcelable {

    /**
     * Computed on every read; only the constructor property is parcelled.
     */
    val outstandingAmount: String
        get() = if (queryUnbilledUsage?.outstandingAmount.isValidAmount())
            queryUnbilledUsage?.outstandingAmount.toString() else "0.00"

    val unbilledAmount: String
        get() = if (queryUnbilledUsage?.unbilledAmount.isValidAmount()) queryUnbilledUsage?.unbilledAmount.toString() else "0.00"

}
