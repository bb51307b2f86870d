/*
 * Shows a bottom sheet with month and year wheels, starting at the current month, and reports the
 * chosen date to the hosting context. newInstance stores the starting DateModel in the arguments.
 * onAttach loads the month names and the listener, onCreate reads the model back, and onCreateView
 * seeds both pickers from it. The two value-change listeners keep the labels under the wheels in
 * step, and they push a past month forward to the current one after a second. The OK button builds
 * a new DateModel from those labels, not from the picker values, hands it to the listener and
 * dismisses.
 */
package com.talririo.unificare.utility.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.extensions.isValid
import kotlinx.android.synthetic.main.layout_date_picker.view.*
import java.util.Calendar

class DatePickerDialog : BottomSheetDialogFragment() {


    companion object {

        const val DATE_MODEL = "date_model"

        @JvmStatic
        fun newInstance(dateModel: DateModel): DatePickerDialog {

            val datePickerDialogFragment = DatePickerDialog()
            val args = Bundle()
            // onCreate reads the model back from the arguments with non-null assertions, so a
            // dialog created without newInstance fails there.
            args.putParcelable(DATE_MODEL, dateModel)
            datePickerDialogFragment.arguments = args

            return datePickerDialogFragment
        }
    }

    private lateinit var datePickerListener: DatePickerListener
    private lateinit var dateModel: DateModel
    private lateinit var monthNames: Array<String>

    /**
     * This is a zero-based month index, January being 0. It stays the current month when the model
     * gives no match.
     */
    private var selectedMonth = Calendar.getInstance().get(Calendar.MONTH)
    private var selectedYear = Calendar.getInstance().get(Calendar.YEAR)

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        monthNames = resources.getStringArray(R.array.months)

        // The host context must implement DatePickerListener, or this cast throws
        // ClassCastException on attach.
        datePickerListener = context as DatePickerListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dateModel = arguments!!.getParcelable(DATE_MODEL)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_date_picker, container, false)

        // Compares each month name with monthValue. If none is equal, selectedMonth keeps the
        // current month.
        if (dateModel.monthCode.isValid()) {
            for (i in monthNames.indices) {
                if (monthNames[i] == dateModel.monthValue) {
                    selectedMonth = i
                    break
                }
            }
        }


        view.num_picker_month.run {

            minValue = 0

            maxValue = monthNames.size - 1

            value = selectedMonth

            displayedValues = monthNames

            wrapSelectorWheel = false

            setOnValueChangedListener { picker, _, newVal ->
                view.text_month.text = monthNames[newVal]

                // In the current year, months already past snap back to the current month
                if (view.num_picker_year.value == Calendar.getInstance().get(Calendar.YEAR)) {
                    // Calendar.MONTH is zero-based like the picker. With the current month at
                    // index 5, choosing index 2 snaps the wheel and label back to 5 one second
                    // later.
                    if (newVal < Calendar.getInstance().get(Calendar.MONTH)) {

                        Handler().postDelayed({
                            value = Calendar.getInstance().get(Calendar.MONTH)
                            view.text_month.text = monthNames[Calendar.getInstance().get(Calendar.MONTH)]
                        }, 1000)

                    }
                }
            }


            setDividerColor(this)

        }

        if (dateModel.yearValue.isValid()) {
            // Integer.valueOf throws NumberFormatException if yearValue is not a plain integer.
            selectedYear = Integer.valueOf(dateModel.yearValue)
        }

        view.num_picker_year.run {

            minValue = Calendar.getInstance().get(Calendar.YEAR)

            maxValue = Calendar.getInstance().get(Calendar.YEAR) + 10

            value = selectedYear

            wrapSelectorWheel = false

            setOnValueChangedListener { picker, oldVal, newVal ->
                view.text_year.text = newVal.toString()

                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {

                    // Returning to the current year with an earlier month still selected applies
                    // the same delayed snap to the current month.
                    if (view.num_picker_month.value < Calendar.getInstance().get(Calendar.MONTH)) {
                        Handler().postDelayed({
                            view.num_picker_month.value = Calendar.getInstance().get(Calendar.MONTH)
                            view.text_month.text = monthNames[Calendar.getInstance().get(Calendar.MONTH)]
                        }, 1000)
                    }

                }
            }

            setDividerColor(this)

        }

        // The labels are set once here and afterwards only by the listeners, and the OK handler
        // reads them as the result.
        view.text_month.text = monthNames[selectedMonth]
        view.text_year.text = selectedYear.toString()

        view.btn_ok.setOnClickListener {
            var numericalMonth = selectedMonth

            for ((index, month) in monthNames.withIndex()) {
                if (month == view.text_month.text.toString()) {
                    // Converts the index to a one-based code, so "March" at index 2 becomes "3".
                    numericalMonth = index + 1
                    break
                }
            }

            datePickerListener.onButtonDatePickerClicked(
                DateModel(
                    monthCode = numericalMonth.toString(),
                    monthValue = view.text_month.text.subSequence(0, 3).toString(),
                    monthId = view.text_month.text.toString(),
                    yearValue = view.text_year.text.toString()
                )
            )
            dismiss()
        }

        return view
    }


    // Tints the picker's selection divider through its private field
    private fun setDividerColor(picker: NumberPicker) {

        val count = picker.childCount
        for (i in 0 until count) {
            try {
                // getDeclaredField looks only in the picker's runtime class. If the field is not
                // there, the exception is logged and the default divider stays.
                picker.javaClass.getDeclaredField("mSelectionDivider").apply {
                    isAccessible = true
                    set(picker, ColorDrawable(ContextCompat.getColor(BaseApplication.getInstance(), R.color.primary)))
                    picker.invalidate()
                }
            } catch (exception: Exception) {
                Global.dLog("DatePickerDialog", exception.toString())
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
