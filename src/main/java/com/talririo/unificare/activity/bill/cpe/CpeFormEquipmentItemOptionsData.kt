/*
 * Holds one selectable equipment option: its change flag, the UI it belongs to, a description, and
 * the response details that travel with it when chosen.
 */
package com.talririo.unificare.activity.bill.cpe

import android.support.annotation.Keep

import com.talririo.unificare.viewmodel.CpeChangeFlag

@Keep
data class CpeFormEquipmentItemOptionsData(var cpeFlag: CpeChangeFlag,
                                           var cpeUiFlag: CpeUiFlag,
                                           var description: String,
                                           var details: CpeFormEquipmentItemOptionsDetailsData)
