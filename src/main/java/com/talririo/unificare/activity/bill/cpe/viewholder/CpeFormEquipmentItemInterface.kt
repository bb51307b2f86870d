/*
 * Lets an option row ask its equipment section to redraw every row or to report the chosen option.
 */
package com.talririo.unificare.activity.bill.cpe.viewholder

import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsDetailsData

interface CpeFormEquipmentItemInterface {

    fun reload()
    fun setSelectedOption(selectedOption: CpeFormEquipmentItemOptionsDetailsData?)
}
