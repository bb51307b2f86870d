/*
 * Carries an invoice profile's id, bill-to email and payment method. It is Parcelable, so it can
 * travel in a Bundle. The raw fields are nullable and private, and each getter returns a non-null
 * String, falling back to "-" when isValid() rejects the value.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class InvoiceProfile(
    @SerializedName("Id")
    private val mId: String? = "-",
    @SerializedName("EmailBillTo")
    private val mEmailBillTo: String? = "-",
    @SerializedName("PaymentMethod")
    private val mPaymentMethod: String? = "-"
) : Parcelable {
    val id: String get() = if (mId.isValid()) mId.toString() else "-"

    val emailBillTo: String
        get() = if (mEmailBillTo.isValid()) mEmailBillTo.toString() else "-"

    val paymentMethod: String
        get() = if (mPaymentMethod.isValid()) mPaymentMethod.toString() else "-"
}
