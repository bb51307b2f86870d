/*
 * Binds one settings row whose switch mirrors OneSignal push state and reports user flips to a
 * SettingsInterface listener. bind stores the position. bindSwitch then sets the checked state and
 * installs a listener that forwards the new state with that position. refreshToggle repeats this
 * binding after detaching the old listener.
 */
package com.talririo.unificare.activity.settings.viewholder

import android.support.v7.widget.SwitchCompat
import com.onesignal.OneSignal
import com.talririo.unificare.R
import com.talririo.unificare.activity.settings.SettingsInterface
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.list_row_item_settings.*

class SettingsItem(var listener: SettingsInterface) : Item() {

    /**
     * This row's own position, as last bound, so each row's switch reports its own row.
     */
    private var position = 0

    override fun bind(viewHolder: ViewHolder, position: Int) {
        this.position = position

        viewHolder.apply {
            bindSwitch(switch_settings)
        }
    }

    companion object {

        /**
         * Only row 0 reflects push state, and it is checked only when both the permission and the
         * subscription are on. Every other position returns false.
         */
        private fun isSwitchChecked(position: Int): Boolean {
            var isChecked = false
            if (position == 0) {
                // Both states are always queried before combining them
                val permissionGranted = isPermissionGranted()
                val subscribed = isSubscribed()
                isChecked = permissionGranted && subscribed
            }
            return isChecked
        }


        private fun isPermissionGranted(): Boolean {
            val status = OneSignal.getPermissionSubscriptionState()
            return status.permissionStatus.enabled
        }

        private fun isSubscribed(): Boolean {
            val status = OneSignal.getPermissionSubscriptionState()
            return status.subscriptionStatus.userSubscriptionSetting
        }
    }


    override fun getLayout(): Int {
        return R.layout.list_row_item_settings
    }

    private fun bindSwitch(switch: SwitchCompat) {
        switch.isChecked = isSwitchChecked(position)
        // The lambda reads the position field when it fires, so it reports the row's most recently
        // bound position.
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            when (isChecked) {
                true -> listener.toggleOn(position)
                false -> listener.toggleOff(position)
            }
        }
    }

    fun refreshToggle(switch: SwitchCompat) {
        switch.apply {
            // The listener is detached first so that setting isChecked inside bindSwitch does not
            // fire the old listener. Otherwise a programmatic change would call toggleOn or
            // toggleOff.
            setOnCheckedChangeListener(null)
            bindSwitch(switch)
        }
    }
}
