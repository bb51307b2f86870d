/*
 * Checks the entered email when the reset button is tapped and, if it is valid, opens the
 * confirmation screen in its email-sent mode; otherwise it shows an error under the field. Both
 * the validation and the navigation run inside the click listener, so nothing is checked until the
 * button is pressed.
 */
package com.talririo.unificare.activity.forgotpassword

import android.content.Intent
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.utility.extensions.validate
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity() {

    override fun getScreenName() = Screen("Forgot Password Web Screen")

    override fun getToolbarTitle(): String {
        return getString(R.string.title_forgot_password)
    }

    override fun getLayout() = R.layout.activity_forgot_password

    override fun setupViews() {


        btn_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The field text is run through the EMAIL validation rule, and only the isValid
                // flag of the result decides the branch.
                if (edit_text_email.text.toString().validate(ValidationType.EMAIL).isValid) {
                    // Clears any error left from an earlier failed attempt.
                    text_email_error.text = ""

                    callForgotPasswordApi()

                } else {
                    text_email_error.text = getString(R.string.invalid_email)
                }
            }
        })
    }

    private fun callForgotPasswordApi() {
        // EMAIL_SENT selects the message and button text that ForgotPasswordMessageActivity shows.
        startActivity(Intent(this@ForgotPasswordActivity, ForgotPasswordMessageActivity::class.java)
                .putExtra(ForgotPasswordMessageActivity.EXTRA_MESSAGE_TYPE, ForgotPasswordMessageActivity.EMAIL_SENT))
    }
}
