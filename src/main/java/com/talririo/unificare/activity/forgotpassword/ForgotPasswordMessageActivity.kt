/*
 * Shows a confirmation screen whose icon, title, message and button label come from a MessageModel
 * chosen by the message-type string passed in the starting intent. prepareData turns that string
 * into the model, and setupViews reads the lateinit model, so prepareData must run first. The
 * single button returns the user to login.
 */
package com.talririo.unificare.activity.forgotpassword

import android.content.Intent
import android.support.annotation.StringRes
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.login.LoginActivity
import com.talririo.unificare.utility.analytics.Screen
import kotlinx.android.synthetic.main.activity_forgot_password_message.*

class ForgotPasswordMessageActivity : BaseActivity() {

    companion object {
        const val EXTRA_MESSAGE_TYPE = "extra_message_type"
        const val EMAIL_SENT = "email_sent"
        const val RESET_SUCCESS = "reset_success"
    }


    // Stays EMAIL_SENT when the activity has no intent.
    private var messageType = EMAIL_SENT
    private lateinit var messageModel: MessageModel



    override fun getScreenName() = Screen("Forgot Password Web Screen")

    // Sets the toolbar title through setupToolbarTextTitleWithoutBack and returns an empty string
    // instead of the title text.
    override fun getToolbarTitle(): String {
        setupToolbarTextTitleWithoutBack(getString(R.string.title_forgot_password))
        return ""
    }

    override fun getLayout() = R.layout.activity_forgot_password_message

    override fun prepareData() {
        if (intent != null) {
            // Replaces the default with the value stored under EXTRA_MESSAGE_TYPE.
            messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE)
        }

        // messageModel is assigned only for EMAIL_SENT and RESET_SUCCESS; any other type leaves it
        // unset, and reading it in setupViews then throws.
        when (messageType) {
            EMAIL_SENT -> {
                // For example, EMAIL_SENT pairs the email-sent message with the back-to-login-page
                // button label.
                messageModel = MessageModel(R.string.forgot_password_message_email_sent, R.string.back_to_login_page)
            }
            RESET_SUCCESS -> {
                messageModel = MessageModel(R.string.forgot_password_message_reset_success, R.string.login_now)
            }
        }
    }

    override fun setupViews() {
        // The model holds resource ids: the icon id goes straight to the image view, and each text
        // id is resolved with getString.
        img_icon.setImageResource(messageModel.iconRes)
        text_title.text = getString(messageModel.titleRes)
        text_message.text = getString(messageModel.messageRes)
        btn_title.text = getString(messageModel.buttonRes)

        btn_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back to login for both message types. CLEAR_TOP finishes activities above an
                // existing LoginActivity in the task instead of stacking another copy.
                startActivity(Intent(this@ForgotPasswordMessageActivity, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        })
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}

    // The icon and title are the same for every message type; only the message and button string
    // ids differ between models.
    private class MessageModel(@StringRes messageRes: Int, @StringRes buttonRes: Int) {
        val iconRes = R.mipmap.ic_light_bulb
        val titleRes = R.string.awesome
        val messageRes = messageRes
        val buttonRes = buttonRes
    }
}
