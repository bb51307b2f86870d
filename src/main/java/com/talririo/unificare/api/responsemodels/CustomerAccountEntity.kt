/*
 * Holds one customer account parsed from JSON by Gson. The raw text fields are private, and each
 * is read through a getter that returns "-" when isValid() rejects the stored value. Billing
 * accounts are exposed directly as a list of BillEntity. @Keep stops the shrinker from removing or
 * renaming the class.
 */
package com.talririo.unificare.api.responsemodels

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid

@Keep
data class CustomerAccountEntity(
    @SerializedName("SystemName")
    private val mSystemName: String = "-",
    @SerializedName("AccountNo")
    private val mAccountNo: String = "-",
    @SerializedName("TMCustomerIDNumber")
    private val mCustomerIdNumber: String = "-",
    @SerializedName("TMPrimaryCustomerIDType")
    private val mPrimaryCustomerIdType: String = "-",
    @SerializedName("Name")
    private val mName: String = "-",
    @SerializedName("Status")
    private val mStatus: String = "-",
    @SerializedName("BillingAccounts")
    val billingAccounts: List<BillEntity> = emptyList()
) {
    /**
     * The text getters all follow this pattern. For example, a SystemName that isValid() rejects
     * reads as "-", and an accepted one is returned unchanged.
     */
    val systemName: String
        get() = if (mSystemName.isValid()) mSystemName else "-"

    val accountNo: String
        get() = if (mAccountNo.isValid()) mAccountNo else "-"

    val customerIdNumber: String
        get() = if (mCustomerIdNumber.isValid()) mCustomerIdNumber else "-"

    val primaryCustomerIdType: String
        get() = if (mPrimaryCustomerIdType.isValid()) mPrimaryCustomerIdType else "-"

    val name: String
        get() = if (mName.isValid()) mName else "-"

    val status: String
        get() = if (mStatus.isValid()) mStatus else "-"
}
