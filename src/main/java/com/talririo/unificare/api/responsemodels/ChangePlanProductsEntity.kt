/*
 * Holds a plan product's segment, name and code, read by Gson from segment, productName and
 * productCode, and can be parcelled. Each getter returns the stored text only when isValid accepts
 * it, and "-" otherwise. Unlike BillEntity, it is not a data class, so equality is by identity.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class ChangePlanProductsEntity(@SerializedName("segment") private val mSegment: String? = "-",
                               @SerializedName("productName") private val mProductName: String? = "-",
                               @SerializedName("productCode") private val mProductCode: String? = "-") : Parcelable {

    fun getSegment(): String = if (mSegment.isValid()) mSegment.toString() else "-"

    fun getProductName(): String = if (mProductName.isValid()) mProductName.toString() else "-"

    fun getProductCode(): String = if (mProductCode.isValid()) mProductCode.toString() else "-"
}
