/*
 * Models a bill account that Gson fills from keys such as Id and AccountNumber, and that can be
 * parcelled between Android components. The raw nullable fields are private. The public getters
 * turn values rejected by isValid into "-", and null nested objects into new default instances, so
 * callers never get null. The three Boolean flags have no SerializedName.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BillEntity(@SerializedName("Id") private val mId: String? = "-",
                      @SerializedName("AccountNumber") private val mAccountNumber: String? = "-",
                      @SerializedName("AccountStatus") private val mAccountStatus: String? = "-",
                      @SerializedName("BillingName") private val mBillingName: String? = "-",
                      @SerializedName("InvoiceProfileIntegration") private val mInvoiceProfile: InvoiceProfile? = InvoiceProfile(),
                      @SerializedName("UnbilledUsage") private val mUnbilledUsage: UnbilledUsage? = UnbilledUsage(),
                      var isSelected: Boolean = false,
                      var isAllowedToPay: Boolean = false,
                      var isAmountUpdated: Boolean = false) : Parcelable {
    /**
     * toString is reached only after isValid accepts mId; otherwise the getter returns "-".
     */
    val id: String get() = if (mId.isValid()) mId.toString() else "-"

    val billAccountNo: String get() = if (mAccountNumber.isValid()) mAccountNumber.toString() else "-"

    val billAccountStatus: String get() = if (mAccountStatus.isValid()) mAccountStatus.toString() else "-"

    val billingName: String get() = if (mBillingName.isValid()) mBillingName.toString() else "-"

    /**
     * When the field is null, each call builds a new InvoiceProfile, so changes made to the
     * returned object are not kept.
     */
    val invoiceProfile: InvoiceProfile get() = mInvoiceProfile ?: InvoiceProfile()

    val unbilledUsage: UnbilledUsage get() = mUnbilledUsage ?: UnbilledUsage()
}
