/*
 * Shows the settings screen as a list with a single SettingsItem row, which is given this activity
 * as its SettingsInterface. Switching on or off goes through toggleOn or toggleOff to
 * confirmSubscription, which opens the push notification confirmation dialog; the dialog's buttons
 * then act on OneSignal and on the row's switch.
 */
package com.talririo.unificare.activity.settings

import android.support.v7.widget.LinearLayoutManager
import com.onesignal.OneSignal
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.settings.viewholder.SettingsItem
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * Lists the app settings; the push notification switch subscribes or unsubscribes this device
 * once the user confirms.
 */
class SettingsActivity : BaseActivity(), SettingsInterface {

    private val adapter = GroupAdapter<ViewHolder>()
    // Kept in a field because the dialog buttons call refreshToggle on this same row after the
    // list shows it.
    private val settingsItem = SettingsItem(this)

    override fun getLayout(): Int = R.layout.activity_settings

    override fun getToolbarTitle(): String = getString(R.string.title_settings)

    override fun getScreenName(): Screen = Screen(Screen.kSETTINGS)

    override fun setupViews() {
        rv_settings.layoutManager = LinearLayoutManager(this)
        rv_settings.adapter = adapter
        adapter.add(settingsItem)
    }

    // The position is not used; the two toggles differ only in the subscription value they ask to
    // confirm.
    override fun toggleOn(position: Int) = confirmSubscription(true)

    override fun toggleOff(position: Int) = confirmSubscription(false)

    /**
     * The switch shows OneSignal's state again after either button, so a cancel puts it back.
     */
    private fun confirmSubscription(subscribe: Boolean) {
        showAlertDialog(DialogType.kCONFIRMATION_PUSH_NOTIFICATION, object : CustomDialogOnClickListener {
            override fun onDialogTopButtonClicked() {
                // Only the top button passes the chosen value to OneSignal; the bottom one leaves
                // the subscription untouched.
                OneSignal.setSubscription(subscribe)
                settingsItem.refreshToggle(findViewById(R.id.switch_settings))
            }

            override fun onDialogBottomButtonClicked() {
                settingsItem.refreshToggle(findViewById(R.id.switch_settings))
            }
        })
    }
}
