/*
 * Holds a voucher that Gson builds from the JSON keys named in @SerializedName, and is Parcelable
 * so it can be passed between Android components. Raw values sit in private fields that default to
 * "-". The public getters return each value as a String, replacing any value that isValid()
 * rejects with "-".
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class VoucherEntity(

        @SerializedName("voucherId")
        private var mVoucherId: String? = "-",

        @SerializedName("voucherName")
        private val mVoucherName: String? = "-",

        @SerializedName("discountAmount")
        private val mDiscountAmount: String? = "-",

        @SerializedName("validity")
        private val mValidity: String? = "-",

        @SerializedName("promoCode")
        private val mPromoCode: String? = "-",

        @SerializedName("description")
        private val mDescription: String? = "-",

        @SerializedName("termsAndCondition")
        private val mTermsAndCondition: String = "-",

        @SerializedName("photoUrl")
        private val mPhotoUrl: String? = "-"
        ): Parcelable {

    /**
     * Example: a voucherId that isValid() rejects reads back as "-", while an accepted "V12" is
     * returned as "V12".
     */
    val voucherId
        get() = if (mVoucherId.isValid()) mVoucherId.toString() else "-"
    val voucherName
        get() = if (mVoucherName.isValid()) mVoucherName.toString() else "-"
    val discountAmount
        get() = if (mDiscountAmount.isValid()) mDiscountAmount.toString() else "-"
    val validity
        get() = if (mValidity.isValid()) mValidity.toString() else "-"
    val promoCode
        get() = if (mPromoCode.isValid()) mPromoCode.toString() else "-"
    val description
        get() = if (mDescription.isValid()) mDescription.toString() else "-"
    val termsAndCondition
        get() = if (mTermsAndCondition.isValid()) mTermsAndCondition.toString() else "-"
    val photoUrl
        get() = if (mPhotoUrl.isValid()) mPhotoUrl.toString() else "-"

}
