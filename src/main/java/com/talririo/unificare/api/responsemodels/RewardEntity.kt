/*
 * Holds one rewards submission that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. JSON keys fill the private nullable fields, and each public property
 * reads one field by the same rule: the raw text when isValid() accepts it, "-" otherwise. Callers
 * therefore always get a non-null String, whether a key was missing, sent as null or rejected.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.enums.RewardsProductType
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops shrinking from removing or renaming this class, since Gson fills its fields by
 * reflection and the generated Parcelable code writes them.
 */
@Keep
@Parcelize
data class RewardEntity(
        @SerializedName("ProductType") private val mProductType: String? = "-",
        @SerializedName("CustIdType") private val mCustIdType: String? = "-",
        @SerializedName("CustIdNum") private val mCustIdNum: String? = "-",
        @SerializedName("CustName") private val mCustName: String? = "-",
        @SerializedName("ServiceID") private val mServiceId: String? = "-",
        @SerializedName("DELNumber") private val mDelNumber: String? = "-",
        @SerializedName("BillingAcctNum") private val mBillingAcctNum: String? = "-",
        @SerializedName("EmailExisting") private val mEmailExisting: String? = "-",
        @SerializedName("EmailNew") private val mEmailNew: String? = "-",
        @SerializedName("PhoneExisting") private val mPhoneExisting: String? = "-",
        @SerializedName("PhoneNew") private val mPhoneNew: String? = "-",
        @SerializedName("BIPOfferType") private val mBipOfferType: String? = "-",
        @SerializedName("BIPStatus") private val mBipStatus: String? = "-",
        @SerializedName("BIPSpeed") private val mBipSpeed: String? = "-",
        @SerializedName("SubmittedForm") private val mSubmittedForm: String? = "-"
) : Parcelable {

    /**
     * Sets only the product type, from the enum's type; every other field keeps its "-" default. A
     * null enum stores null rather than "-", so productType then rests on the isValid() fallback.
     */
    constructor(rewardsProductType: RewardsProductType?) : this(mProductType = rewardsProductType?.type)

    /**
     * Example: a stored "A" that isValid() accepts comes back as "A", while a rejected value comes
     * back as "-". Every property below repeats this rule for its own field.
     */
    val productType: String get() = if (mProductType.isValid()) mProductType.toString() else "-"
    val custIdType: String get() = if (mCustIdType.isValid()) mCustIdType.toString() else "-"
    val custIdNum: String get() = if (mCustIdNum.isValid()) mCustIdNum.toString() else "-"
    val custName: String get() = if (mCustName.isValid()) mCustName.toString() else "-"
    val serviceId: String get() = if (mServiceId.isValid()) mServiceId.toString() else "-"
    val delNumber: String get() = if (mDelNumber.isValid()) mDelNumber.toString() else "-"
    /**
     * The public name is billingAccNum, while the field and JSON key spell it Acct.
     */
    val billingAccNum: String get() = if (mBillingAcctNum.isValid()) mBillingAcctNum.toString() else "-"
    val emailExisting: String get() = if (mEmailExisting.isValid()) mEmailExisting.toString() else "-"
    val emailNew: String get() = if (mEmailNew.isValid()) mEmailNew.toString() else "-"
    val phoneExisting: String get() = if (mPhoneExisting.isValid()) mPhoneExisting.toString() else "-"
    val phoneNew: String get() = if (mPhoneNew.isValid()) mPhoneNew.toString() else "-"
    val bipOfferType: String get() = if (mBipOfferType.isValid()) mBipOfferType.toString() else "-"
    val bipStatus: String get() = if (mBipStatus.isValid()) mBipStatus.toString() else "-"
    val bipSpeed: String get() = if (mBipSpeed.isValid()) mBipSpeed.toString() else "-"
    val submittedForm: String get() = if (mSubmittedForm.isValid()) mSubmittedForm.toString() else "-"
}
