/*
 * Holds one autopay form field's id, labels, entered value, default error text and validation
 * flag.
 */
package com.talririo.unificare.api.responsemodels.autopay

import android.support.annotation.Keep

@Keep
data class AutopayData(var fieldId: Int, var title: String, var hint: String, var errorMessage: String = "This field is required", var value: String = "", var isValueValid: Boolean = false)
