/*
 * Callback contract for a settings row's switch, keyed by row position.
 */
package com.talririo.unificare.activity.settings

interface SettingsInterface {
    fun toggleOn(position: Int)
    fun toggleOff(position: Int)
}
