/*
 * Shows the outcome screen for a selected reward and adapts it to the reward's product type: ZERO,
 * TURBO or CPE. prepareData reads the reward from the shared dataFactory. For CPE it also swaps in
 * a reward built from a CpeInfoEntity passed as an intent extra, and blocks back navigation.
 * setupViews then fills texts and the button action from that reward, which it needs to be set
 * first. The ZERO path opens RewardsFormActivity and closes this screen when the form returns
 * RESULT_OK. onDestroy clears the shared selection so the next screen does not read a stale
 * reward.
 */
package com.talririo.unificare.activity.rewards

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.api.responsemodels.RewardEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.Button
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.GAEventLabel
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.enums.RewardsProductType
import com.talririo.unificare.utility.extensions.setTextValueToBold
import com.talririo.unificare.utility.extensions.setUnderline

import org.json.JSONObject

/**
 * Relies on prepareData assigning rewardEntity before setupViews or getToolbarTitle use the
 * lateinit fields.
 */
class RewardsMessageActivity : BaseActivity() {
    private lateinit var rewardEntity: RewardEntity
    private lateinit var cpeInfoEntity: CpeInfoEntity
    // The CPE upgrade screen hides the back navigation and ignores the back key
    private var backAllowed = true
    private lateinit var toolBarTitle: String

    override fun getLayout(): Int = R.layout.activity_rewards_message

    override fun prepareData() {
        rewardEntity = dataFactory.selectedRewardEntity
        val productType = rewardEntity.productType
        if (productType == RewardsProductType.ZERO.type || productType == RewardsProductType.TURBO.type) {
            toolBarTitle = getString(R.string.title_rewards)
        } else if (productType == RewardsProductType.CPE.type) {
            backAllowed = false
            toolBarTitle = getString(R.string.title_turbo_upgrade)
            if (intent != null && intent!!.extras != null) {
                // Stays unset when the intent has no extras, in which case the dataFactory reward
                // is kept with its own speed and status.
                cpeInfoEntity = intent!!.extras!!.getParcelable<CpeInfoEntity>(EXTRA_CPE_INFO_ENTITY) as CpeInfoEntity
                // Build a CPE reward from the passed-in CPE info
                rewardEntity = RewardEntity(RewardsProductType.CPE.type,
                        mBipSpeed = cpeInfoEntity.speed, mBipStatus = cpeInfoEntity.executeDate)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selected reward lives in dataFactory beyond this activity, so it is cleared here
        // once the screen is gone.
        dataFactory.clearSelectedRewardEntity()
    }

    override fun getScreenName(): Screen {
        return Screen("Rewards Message Screen")
    }

    /**
     * When back is blocked, the title is placed by setupToolbarTextTitleWithoutBack and the empty
     * return keeps the base toolbar from showing its own.
     */
    override fun getToolbarTitle(): String {
        if (backAllowed) {
            return toolBarTitle
        } else {
            setupToolbarTextTitleWithoutBack(toolBarTitle)
            return ""
        }
    }

    override fun setupViews() {
        val rewardsType = rewardEntity.productType
        val bipSpeed: String = rewardEntity.bipSpeed
        val bipStatus: String = rewardEntity.bipStatus
        if (rewardsType == RewardsProductType.ZERO.type) {
            findViewById<AppCompatTextView>(R.id.text_eligibility_message).setText(getString(R.string.zero_eligibility_message))
            findViewById<AppCompatButton>(R.id.btn_submit).setText(getString(R.string.submit_my_details))
            findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
                analytics.log(Button("Zero Submit My Details button Tapped"))
                intent = Intent(this@RewardsMessageActivity, RewardsFormActivity::class.java)
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, RewardsFormActivity.REQUEST_CODE)
            }
        } else if (rewardsType == RewardsProductType.TURBO.type) {
            // The speed is appended to the message, and bold runs from its first occurrence to the
            // end of the text. For example, a 12-character message plus "50 Mbps" bolds characters
            // 12 to 19.
            val string = SpannableString(getString(R.string.turbo_eligibility_message) + bipSpeed)
            string.setTextValueToBold(string.indexOf(bipSpeed), string.length)
            findViewById<AppCompatTextView>(R.id.text_eligibility_message).text = string
            findViewById<AppCompatButton>(R.id.btn_submit).text = getString(R.string.okay)
            findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
                analytics.log(Button("Turbo Okay button Tapped"))
                finish()
            }
        } else if (rewardsType == RewardsProductType.CPE.type) {
            findViewById<AppCompatTextView>(R.id.text_congratulations).text = getString(R.string.congratulations_cap)
            findViewById<AppCompatImageView>(R.id.img_status_tracker).visibility = View.VISIBLE
            val cpeEligibilityText: String = getString(R.string.cpe_eligibility_message)
            findViewById<AppCompatTextView>(R.id.text_eligibility_message).text = cpeEligibilityText
            findViewById<AppCompatTextView>(R.id.text_terms_and_conditions).visibility = View.INVISIBLE
            val string = SpannableString(getString(R.string.cpe_terms))
            // Underline and click span cover the same range, found by searching the terms text for
            // the literal phrase.
            string.setUnderline(string.indexOf("Terms & Conditions"),
                    string.indexOf("Terms & Conditions") + "Terms & Conditions".length)

            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://provider.example/lsds/assets/documents/termsandconditions.pdf"))
                    startActivity(browserIntent)
                }
            }, string.indexOf("Terms & Conditions"),
                    string.indexOf("Terms & Conditions") + "Terms & Conditions".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<AppCompatTextView>(R.id.text_zero_terms).text = string
            findViewById<AppCompatButton>(R.id.btn_submit).text = getString(R.string.okay)
            findViewById<AppCompatTextView>(R.id.text_acknowledgement).visibility = View.INVISIBLE
            // Records the analytics event before closing, so the tap is logged even though the
            // screen goes away.
            findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener { v -> googleAnalytics.logEventWithValue(GAEvent("Turbo Upgrade for you"), "", GAEventLabel("OKAY click")); finish() }
        } else {
            // Other product types only relabel the button and attach no click action.
            findViewById<AppCompatButton>(R.id.btn_submit).text = getString(R.string.okay)
        }

        // Built for every product type. For CPE, bipStatus holds the execute date copied from the
        // CPE info, and it is bolded the same way as the turbo speed.
        val durationDateText = SpannableString(getString(R.string.duration_date) + bipStatus)
        durationDateText.setTextValueToBold(durationDateText.indexOf(bipStatus), durationDateText.length)
        findViewById<AppCompatTextView>(R.id.text_duration_message).text = durationDateText
        // Set regardless of type. This is harmless for plain text and required for the CPE
        // clickable span.
        findViewById<AppCompatTextView>(R.id.text_zero_terms).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful form submission closes this screen. A cancelled form returns here so
        // the user can try again.
        if (requestCode == RewardsFormActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Leaving super uncalled swallows the key press entirely on the CPE screen.
        if (backAllowed) {
            super.onBackPressed()
        }
    }

    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        super.onResponse(requestApi, jsonResponse)
        // The response JSON is logged under the "CPE INFO" tag after the base class has handled
        // it.
        Global.eLog("CPE INFO", jsonResponse.toString())
    }

    companion object {
        /**
         * Key that callers use to pass the CpeInfoEntity parcelable read in prepareData.
         */
        const val EXTRA_CPE_INFO_ENTITY: String = "extra_cpe_info_entity"
    }

}
