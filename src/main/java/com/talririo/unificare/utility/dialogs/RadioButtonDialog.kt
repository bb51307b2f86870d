/*
 * Lists the given items as radio buttons in an untitled dialog and returns a tapped item to the
 * host. onCreate applies the theme and layout and sizes the window, then populateOptions adds one
 * button per item, checking the first whose text equals selectedText. A click passes the item and
 * fieldId to the context as AutoPayRadioGroupDialogInterface and closes the dialog 600 ms later.
 */
package com.talririo.unificare.utility.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatRadioButton
import android.view.Window
import android.widget.RadioGroup
import com.talririo.unificare.R
import com.talririo.unificare.api.responsemodels.AutopayBankEntity

class RadioButtonDialog<T>(
    private val context: Context,
    private val items: List<T>,
    private val fieldId: Int,
    private val selectedText: String
) : Dialog(context) {

    companion object {
        const val DISMISS_DELAY = 600L
    }

    private var selectedIndex: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getContext().setTheme(R.style.RadioButtonDialogTheme)
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_autopay_dropdown)

        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        // The window takes 85% of the screen width and half its height, for example 918 by 960 on
        // a 1080 by 1920 display. The cast above requires an Activity context.
        window!!.setLayout((point.x * 0.85).toInt(), point.y / 2)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        populateOptions()
    }

    private fun populateOptions() {
        items.forEachIndexed { i, item ->
            val button = AppCompatRadioButton(getContext())
            button.setTextColor(ContextCompat.getColor(button.context, R.color.textSecondary))
            button.layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            // indexOf gives the first equal item's index, so duplicate items share an id and a tap
            // on any copy reports the first one.
            button.id = items.indexOf(item)
            if (item is AutopayBankEntity)
                button.text = item.name
            else button.text = item.toString()
            // selectedIndex stops later items with the same text from also being checked.
            if (selectedIndex == null && button.text == selectedText) {
                button.isChecked = true
                button.isSelected = true
                selectedIndex = i
            }

            button.setOnClickListener {
                performActionOnSelect(button)
            }

            findViewById<RadioGroup>(R.id.radio_group).addView(button)
        }
    }

    private fun performActionOnSelect(button: AppCompatRadioButton) {
        (context as AutoPayRadioGroupDialogInterface).passData(
            items[button.id],
            this@RadioButtonDialog.fieldId
        )
        Handler().postDelayed({ dismiss() }, DISMISS_DELAY)
    }
}
