/*
 * Holds a read-only row's title and value, both empty by default.
 */
package com.talririo.unificare.viewmodel

import android.support.annotation.Keep

@Keep
data class ChangePlanSimpleViewModel(val title: String = "", val value: String = "")
