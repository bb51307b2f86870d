package com.talririo.unificare.activity.settings.viewholder

import android.support.v7.widget.SwitchCompat
import com.onesignal.OneSignal
import com.talririo.unificare.R
import com.talririo.unificare.activity.settings.SettingsInterface
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.list_row_item_settings.*

class SettingsItem(var listener: SettingsInterface) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        Companion.position = position

        viewHolder.apply {
            bindSwitch(switch_settings)
        }
    }

    companion object {

        /**
         * Held in the companion, so every SettingsItem shares it and it holds the last bound
         * position.
         */
        private var position = 0

        /**
         * Only row 0 reflects push state; any other row is always shown unchecked.
         */
        private fun isSwitchChecked(): Boolean {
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
        // Set before the listener is attached, so the initial state triggers no callback.
        switch.isChecked = isSwitchChecked()
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            when (isChecked) {
                true -> listener.toggleOn(position)
                false -> listener.toggleOff(position)
            }
        }
    }

    fun refreshToggle(switch: SwitchCompat) {
        switch.apply {
            // Cleared first so that assigning isChecked in bindSwitch fires neither toggleOn nor
            // toggleOff for a state read from OneSignal.
            setOnCheckedChangeListener(null)
            bindSwitch(switch)
        }
    }
}
