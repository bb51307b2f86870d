/*
 * Shows the outcome of registration as an image, title and body, with buttons back to login or to
 * try again. setupViews always builds RegistrationResultDataModel with true, so the success
 * content shows and the try-again button is hidden. onClick tells the two buttons apart by
 * comparing the view passed in with each button.
 */
package com.talririo.unificare.activity.registration

import android.content.Intent
import android.support.annotation.DrawableRes
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.login.LoginActivity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.Screen
import kotlinx.android.synthetic.main.activity_registration_result.*

class RegistrationResultActivity : BaseActivity(), View.OnClickListener {
    override fun getLayout(): Int {
        return R.layout.activity_registration_result
    }

    override fun getScreenName(): Screen = Screen("Registration Result")

    override fun getToolbarTitle(): String {
        return ""
    }

    // Back is swallowed, so the buttons are the only way to leave this screen.
    override fun onBackPressed() {
        //do nothing
    }

    override fun setupViews() {
        val model = RegistrationResultDataModel(true)

        text_result_title.text = model.title
        text_result_body.text = model.body
        img_result.setImageResource(model.image)

        if(model.showNegativeBtn)
            btn_try_again.visibility = View.VISIBLE
        else
            btn_try_again.visibility = View.GONE

        btn_back_to_login_page.setOnClickListener(this)
        btn_try_again.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {
            btn_back_to_login_page -> {
                // With CLEAR_TOP, if LoginActivity is already in the task, every screen above it,
                // this one included, is closed and it receives the intent.
                startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            btn_try_again -> {
                Global.dLog("TRY AGAIN", "TRY AGAIN IS TAPPED")
            }
        }
    }

    // Picks the screen content from one flag. true gives the success icon and text with no retry
    // button. false gives the error icon and text and shows the retry button.
    inner class RegistrationResultDataModel(isSuccess: Boolean) {
        /**
         * The placeholder drawable is replaced in init in both branches.
         */
        @DrawableRes
        var image = R.mipmap.ic_image_placeholder
        var title = ""
        var body = ""
        var showNegativeBtn = false

        init {
            if(isSuccess){
                image = R.mipmap.ic_success_check
                title = "Success"
                body = "We sent email. \nPlease validate."
                showNegativeBtn = false
            } else {
                image = R.mipmap.ic_error
                title = "Failed"
                body = "Something went wrong. \nPlease try again later.."
                showNegativeBtn = true
            }
        }
    }
}
