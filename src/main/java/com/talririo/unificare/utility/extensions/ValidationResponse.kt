/*
 * Holds the checked text, whether it passed, and the failure message, which is empty when it
 * passed.
 */
package com.talririo.unificare.utility.extensions

import android.support.annotation.Keep

@Keep
data class ValidationResponse(val text: String, val isValid: Boolean, val errorMessage: String)
