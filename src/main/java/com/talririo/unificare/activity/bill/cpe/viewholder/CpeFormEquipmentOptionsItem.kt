/*
 * Draws one option row with a description and a checkbox image. A row stores no checked state of
 * its own: each bind compares the row's adapter position with selectedCpeOptionPosition in the
 * DataFactory singleton. A click saves the position and a user-chose flag in that singleton and
 * tells the parent section. The parent then passes the option on and redraws all rows, so only the
 * new position shows checked. While the user has not chosen, binding can also report the first
 * option as the default for BTU or RG_UI options.
 */
package com.talririo.unificare.activity.bill.cpe.viewholder

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.CardView
import android.view.View

import com.talririo.unificare.R
import com.talririo.unificare.activity.bill.cpe.CpeUiFlag
import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsData
import com.talririo.unificare.api.DataFactory
import com.talririo.unificare.viewmodel.CpeChangeFlag
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.view_holder_cpe_form_equipment_item_choices.view.*

class CpeFormEquipmentOptionsItem(
    private val listener: CpeFormEquipmentItemInterface,
    private val model: CpeFormEquipmentItemOptionsData
) : Item() {
    override fun getLayout(): Int {
        return R.layout.view_holder_cpe_form_equipment_item_choices
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.apply {

            cpe_form_item_options_textview_description.text = model.description

            // The position here is the row's index in the nested adapter, which is the same index
            // the parent uses into model.options.
            if (DataFactory.getInstance().selectedCpeOptionPosition == position) {
                cpe_form_item_options_img_checkbox.isSelected = (true)
                cpe_form_item_options_img_checkbox.setImageResource(R.mipmap.ic_checked)

            } else {
                cpe_form_item_options_img_checkbox.isSelected = (false)
                cpe_form_item_options_img_checkbox.setImageResource(R.mipmap.ic_unchecked)
            }

            val isCpeOptionSelected = DataFactory.getInstance().isSelectedCpeOptionSelected
            //if not manually selected by the user, a BTU or RG_UI option at the first position is reported as selected
            if (!isCpeOptionSelected && (model.cpeFlag == CpeChangeFlag.BTU || model.cpeUiFlag == CpeUiFlag.RG_UI)) {

                val selectedCpePosition = DataFactory.getInstance().selectedCpeOptionPosition
                // For example, with the stored position at 0, each bind of row 0 reports its
                // details again until a click sets isSelectedCpeOptionSelected to true.
                if (selectedCpePosition == 0 && position == 0) {
                    listener.setSelectedOption(model.details)
                }
            }

            cpe_form_item_options_parent_layout.also { cardView ->
                cpe_form_item_options_img_checkbox.also { checkbox ->
                    //for BTU or BTU_RG shown with BTU_UI no selection listener is set, else normal selection
                    if (model.cpeFlag == CpeChangeFlag.BTU || model.cpeFlag == CpeChangeFlag.BTU_RG) {
                        if (model.cpeUiFlag == CpeUiFlag.BTU_UI) {
                            // Under BTU_UI, only row 0 has its checkbox listener cleared; no other
                            // row gets a listener in this bind.
                            if (position == 0) {
                                checkbox.setOnClickListener(null)
                            }
                        } else {
                            setOptionClickListener(cardView, checkbox, position)
                        }
                    } else {
                        setOptionClickListener(cardView, checkbox, position)
                    }

                }
            }
        }
    }

    // The click listener goes on the card, and the checkbox state is read at click time. The
    // position is the one captured when the row was bound.
    private fun setOptionClickListener(
        view: CardView,
        checkbox: AppCompatImageView,
        position: Int
    ) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Set on every click, even on a row that is already checked, which stops the
                // default reporting in bind.
                DataFactory.getInstance().isSelectedCpeOptionSelected = true

                // Clicking a row that is already checked does nothing more.
                if (!checkbox.isSelected) {

                    // This must come before setSelectedOption, because the parent reads the chosen
                    // index from the singleton and not from the argument.
                    DataFactory.getInstance().selectedCpeOptionPosition = (position)

                    listener.setSelectedOption(model.details)

                    checkbox.setImageResource(R.mipmap.ic_checked)
                    // The image change gives feedback at once; the reload then rebinds every row,
                    // which unchecks the old row and sets isSelected on the new one.
                    listener.reload()
                }
            }
        })
    }
}
