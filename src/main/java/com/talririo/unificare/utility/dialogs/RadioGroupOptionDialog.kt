/*
 * Shows a single-choice list in an AlertDialog. One radio button is built at runtime for each item
 * and added to a RadioGroup inflated from a layout. A check listener passes the chosen label to a
 * caller's callback and then dismisses the dialog after a delay. The builder, the dialog and the
 * delay value come from the base class.
 */
package com.talririo.unificare.utility.dialogs

import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.AppCompatRadioButton
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.talririo.unificare.R

class RadioGroupOptionDialog(private val context: Context) : BaseRadioGroupOptionDialog() {

    override val dialogView: View by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_radio_button_option, null) }
    /**
     * Passing dialogView here forces the lazy inflation during construction, so the view exists
     * before populateData runs.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)
    private val radioGroupList: RadioGroup by lazy { dialogView.findViewById<RadioGroup>(R.id.radiogroup_list) }

    /**
     * Accepts a list of any object and uses the toString method of each data object as the option label
     */
    fun populateData(itemList: List<Any>, selectedIndex: Int) {
        for (item in itemList.withIndex()) {
            val radioButton = AppCompatRadioButton(ContextThemeWrapper(context, R.style.RadioButtonTheme))

            radioButton.setTextColor(ContextCompat.getColor(radioButton.context, R.color.textSecondary))
            radioButton.layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            // The id is the item's list position, so selectedIndex selects by position. With
            // selectedIndex 2 the third item starts checked; -1 or an out-of-range value checks
            // none.
            radioButton.id = item.index
            radioButton.text = item.value.toString()

            if (radioButton.id == selectedIndex) {
                radioButton.isChecked = true
            }

            radioGroupList.addView(radioButton)
        }
    }

    /**
     * Calling this again replaces the earlier listener. With a null func, a selection still
     * dismisses the dialog but reports nothing.
     */
    fun radioGroupOptionListener(func: ((String) -> Unit)? = null) {
        radioGroupList.setOnCheckedChangeListener(RadioGroupCheckListener(this, radioGroupList, func))
    }

    private class RadioGroupCheckListener(val dialog: RadioGroupOptionDialog, val radioGroup: RadioGroup, val func: ((result: String) -> Unit)?) : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // The checked id is a list position, so the button is looked up in the group to read
            // its label text.
            val radioButton: RadioButton = radioGroup.findViewById(checkedId)
            func?.invoke(radioButton.text.toString())
            // The handler is bound to the calling thread's looper, and dismissal runs
            // DISMISS_DELAY milliseconds after the callback.
            Handler().postDelayed(DismissRunnable(this), dialog.DISMISS_DELAY)
        }

        private class DismissRunnable(private val listener: RadioGroupCheckListener) : Runnable {

            override fun run() {
                // The base class's dialog may be null, in which case nothing is dismissed.
                listener.dialog.dialog?.dismiss()
            }
        }
    }
}
