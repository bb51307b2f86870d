/*
 * Holds the SRNumber and BillingAccount values of an autopay response as nullable strings.
 */
package com.talririo.unificare.api.responsemodels.autopay

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Response(
        @SerializedName("SRNumber")
        val mSrNumber: String? = "",
        @SerializedName("BillingAccount")
        val mBillingAccount: String? = ""
)
