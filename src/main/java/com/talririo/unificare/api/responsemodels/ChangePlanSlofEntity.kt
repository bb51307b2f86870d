/*
 * Carries the single "Data" value that Gson reads from JSON, can be passed between Android
 * components as a Parcelable, and exposes that value only through refNumber.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid

import kotlinx.android.parcel.Parcelize

/**
 * Represents ChangePlanSlofEntity object.
 */
@Keep
@Parcelize
class ChangePlanSlofEntity(

        @SerializedName("Data")
        private val mData: String? = "-"

) : Parcelable {

    /**
     * Never null: returns the raw value when isValid() accepts it, and "-" otherwise.
     */
    val refNumber: String
        get() {
            return when {
                mData.isValid() -> mData.toString()
                else -> "-"
            }
        }
}
