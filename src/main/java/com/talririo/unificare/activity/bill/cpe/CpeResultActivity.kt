/*
 * Shows the outcome screen for a turbo upgrade. Intent extras supply the CPE entity and whether
 * the user came from service selection, and the entity's scenario chooses the message text. The
 * OKAY button is the only way out, and it hands RESULT_CODE back to the caller.
 */
package com.talririo.unificare.activity.bill.cpe

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView

import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.GAEventLabel
import com.talririo.unificare.utility.analytics.Screen

class CpeResultActivity : BaseActivity() {

    /**
     * Read from the extras with getBoolean, so it is false when the extra is absent; that in turn
     * skips the analytics event on OKAY.
     */
    private var fromServiceSelection: Boolean = false
    /**
     * Assigned only in prepareData from the parcelable extra, and setupViews reads it. The intent
     * must therefore carry EXTRA_CPE_INFO_ENTITY, or the lateinit access fails.
     */
    private lateinit var cpeInfoEntity: CpeInfoEntity

    companion object {
        const val EXTRA_CPE_INFO_ENTITY = "extra_cpe_info_entity"
        const val EXTRA_FROM_SERVICE_SELECTION = "extra_from_service_selection"
        const val REQUEST_CODE: Int = 55555
        const val RESULT_CODE: Int = 66666
    }

    override fun getScreenName() = Screen("CPE Result Screen")

    override fun prepareData() {
        intent?.extras?.apply {
            cpeInfoEntity = (getParcelable(EXTRA_CPE_INFO_ENTITY) as CpeInfoEntity)
            fromServiceSelection = getBoolean(EXTRA_FROM_SERVICE_SELECTION)
        }
    }

    override fun getLayout(): Int = R.layout.activity_cpe_success

    /**
     * Returns an empty title and, as a side effect, sets the turbo upgrade title through the
     * no-back toolbar setup.
     */
    override fun getToolbarTitle(): String = "".also { setupToolbarTextTitleWithoutBack(getString(R.string.title_turbo_upgrade)) }

    override fun setupViews() {
        findViewById<AppCompatTextView>(R.id.header_textview_title).text = getString(R.string.cpe_success_hooray)
        findViewById<AppCompatImageView>(R.id.header_img_icon).setImageResource(R.mipmap.ic_light_bulb)
        val scenario = CpeOffering.getScenario(cpeInfoEntity)
        // Only UPGRADED, meaning an upgraded offering with an empty change flag, shows the
        // speed-specific text; every other scenario gets the generic success message.
        when (scenario) {
            CpeOffering.UPGRADED -> findViewById<AppCompatTextView>(R.id.text_result_message).text =
                    getString(R.string.cpe_success_scenario6, cpeInfoEntity.speed)
            else -> findViewById<AppCompatTextView>(R.id.text_result_message).text =
                    getString(R.string.cpe_success_message)
        }

        findViewById<AppCompatButton>(R.id.btn_okay).setOnClickListener {
            if (fromServiceSelection) {
                googleAnalytics.logEventWithValue(GAEvent("Turbo Upgrade for you-Turbo and no CPE Replacement"), "", GAEventLabel("OKAY click"))
            }
            // setResult has to run before finish, or the caller never receives RESULT_CODE.
            setResult(RESULT_CODE)
            finish()
        }
    }

    override fun onBackPressed() {
        // Not allowed to go back
    }
}
