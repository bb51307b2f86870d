/*
 * Collects a TAC code and shows an error label when it has fewer than six characters. Otherwise it
 * hides the error and opens the registration result screen. Tapping the input field hides the
 * error again.
 */
package com.talririo.unificare.activity.registration

import android.content.Intent
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.utility.analytics.Screen
import kotlinx.android.synthetic.main.activity_registration_tac.*

class RegistrationTacActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_registration_tac

    override fun getScreenName(): Screen = Screen("Registration TAC")

    override fun getToolbarTitle(): String = "Registration"

    override fun setupViews() {

        // This is a click listener, not a text watcher, so typing alone leaves the error shown
        // until the field is tapped.
        edit_text_registration_input_tac.setOnClickListener {
            text_registration_tac_error.visibility = View.INVISIBLE
        }

        btn_proceed.setOnClickListener {
            val edit = edit_text_registration_input_tac

            val tac = edit.text.toString()

            // Only length is checked: "12345" shows the error, while any six characters such as
            // "123456" pass.
            if (tac.length < 6 || tac.isNullOrEmpty()) {
                text_registration_tac_error.visibility = View.VISIBLE
            } else {
                text_registration_tac_error.visibility = View.INVISIBLE
                startActivity(Intent(this@RegistrationTacActivity, RegistrationResultActivity::class.java))
            }
        }
    }
}
