/*
 * Gson maps an autopay API reply's "Response" and "Status" JSON keys into these two properties.
 */
package com.talririo.unificare.api.responsemodels.autopay

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AutopayResponseEntity(
        @SerializedName("Response")
        var response : Response,

        @SerializedName("Status")
        var status : Status
)
