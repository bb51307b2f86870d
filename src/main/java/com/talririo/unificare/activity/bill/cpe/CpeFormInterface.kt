/*
 * Callback invoked with the equipment option the user picked.
 */
package com.talririo.unificare.activity.bill.cpe

interface CpeFormInterface {
    fun onCpeOptionSelected(option: CpeFormEquipmentItemOptionsData)
}
