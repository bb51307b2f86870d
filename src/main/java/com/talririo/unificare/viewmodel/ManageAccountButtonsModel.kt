/*
 * Carries left and right button titles plus a single-button flag; the left title and the flag can
 * change, the right title cannot.
 */
package com.talririo.unificare.viewmodel

import android.support.annotation.Keep

@Keep
data class ManageAccountButtonsModel(var leftButtonTitle : String, val rightButtonTitle : String, var isSingleButton: Boolean)
