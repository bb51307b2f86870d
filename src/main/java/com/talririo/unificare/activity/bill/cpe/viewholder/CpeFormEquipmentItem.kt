/*
 * Draws one equipment section of the form: a title, a description shown only when the model asks
 * for it, and a nested list with one option row per model option. Each row gets this item as its
 * callback. A row asks for a redraw through reload, or reports a choice through setSelectedOption.
 * That method reads the chosen index from the DataFactory singleton, so the row must store that
 * index before calling it.
 */
package com.talririo.unificare.activity.bill.cpe.viewholder

import android.view.View

import com.talririo.unificare.R
import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsData
import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsDetailsData
import com.talririo.unificare.activity.bill.cpe.CpeFormInterface
import com.talririo.unificare.api.DataFactory
import com.talririo.unificare.viewmodel.CpeFormEquipmentItemViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.view_holder_cpe_form_equipment_item.view.*

class CpeFormEquipmentItem(
    val listener: CpeFormInterface,
    private val model: CpeFormEquipmentItemViewModel
) : Item(), CpeFormEquipmentItemInterface {

    // The nested adapter lives as long as this item and is reused on every bind.
    private val adapter = GroupAdapter<ViewHolder>()

    override fun getLayout(): Int {
        return R.layout.view_holder_cpe_form_equipment_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.apply {
            cpe_form_textview_item_title.text = model.title

            if (model.shouldDisplayDescription) {
                cpe_form_textview_item_description.text = model.description
                cpe_form_textview_item_description.visibility = View.VISIBLE
            } else {
                cpe_form_textview_item_description.visibility = View.GONE
            }

            // Filled again on every bind, so a second bind does not repeat the options.
            adapter.clear()
            for (option in model.options) {
                // Every option must be a CpeFormEquipmentItemOptionsData, or the cast throws.
                adapter.add(CpeFormEquipmentOptionsItem(this@CpeFormEquipmentItem, option as CpeFormEquipmentItemOptionsData))
            }

            cpe_form_recyclerview_equipment_items.adapter = adapter
        }
    }


    override fun reload() {
        // Redraws every option row, so each one reads the shared selected position again and sets
        // its checkbox.
        adapter.notifyDataSetChanged()
    }

    override fun setSelectedOption(selectedOption: CpeFormEquipmentItemOptionsDetailsData?) {
        // A null selection does nothing; otherwise the argument is only a trigger and its details
        // are not used.
        selectedOption?.let {
            val selectedCpeOptionPosition = DataFactory
                .getInstance()
                .selectedCpeOptionPosition
            // The option passed on comes from model.options at the stored position, so that
            // position must be a valid index into this section's options.
            val selectedOptionData = model.options[selectedCpeOptionPosition] as CpeFormEquipmentItemOptionsData

            listener.onCpeOptionSelected(selectedOptionData)
        }
    }
}
