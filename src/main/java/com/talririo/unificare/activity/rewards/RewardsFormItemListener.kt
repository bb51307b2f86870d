package com.talririo.unificare.activity.rewards

/**
 * Callback from a form row to its host, carrying the row position and whether the left option was
 * picked.
 */
interface RewardsFormItemListener {
    fun onRadioButtonClicked(position: Int, isLeft: Boolean)
}
