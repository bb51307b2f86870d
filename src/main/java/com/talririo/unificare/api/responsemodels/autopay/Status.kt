/*
 * Holds the status code from the JSON key Code as a nullable String.
 */
package com.talririo.unificare.api.responsemodels.autopay

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Status(
        @SerializedName("Code")
        val mCode: String? = ""


)
