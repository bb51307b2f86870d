/*
 * Maps each failure kind to a string resource and reads its text through the application context
 * each time message() is called.
 */
package com.talririo.unificare.utility.extensions

import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R

enum class ValidationError(val strID: Int) {
    DEFAULT_ERROR_MESSAGE(R.string.default_error_msg),
    INVALID_EMAIL_ADDRESS(R.string.invalid_email),
    INVALID_NAME(R.string.name_on_card_error_msg),
    INVALID_PHONE_NO(R.string.contact_error_msg),
    INVALID_PASSWORD(R.string.invalid_password_message);

    fun message(): String {
        return BaseApplication.getInstance().applicationContext.getString(strID)
    }


}
