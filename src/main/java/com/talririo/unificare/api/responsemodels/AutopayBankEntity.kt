/*
 * Holds a bank's name, type and code, each defaulting to an empty string.
 */
package com.talririo.unificare.api.responsemodels

import android.support.annotation.Keep

@Keep
data class AutopayBankEntity(
        var name: String = "",
        var type: String = "",
        var code: String = "")
