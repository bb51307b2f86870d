/*
 * Shows a rewards claim form with a prefilled contact number and two two-option questions rendered
 * as list rows. Each QuestionItem reports option taps through RewardsFormItemListener to
 * onRadioButtonClicked. That method stores the option's value in answers at the row's position and
 * re-checks the form. Submit stays disabled until the phone validates and both answers are set. It
 * then sends a RewardsFormRequest, and the response callbacks show a success or failure dialog
 * whose top button sets the activity result and finishes.
 */
package com.talririo.unificare.activity.rewards

import android.app.Activity
import android.content.Context
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.RewardsFormRequest
import com.talririo.unificare.utility.analytics.Button
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.setState
import com.talririo.unificare.utility.extensions.validate
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_rewards_form.*
import org.json.JSONObject

class RewardsFormActivity : BaseActivity(), RewardsFormItemListener {

    override fun setupViews() {
        // Pre-fill phone number.
        var phoneNo = dataFactory.selectedRewardEntity.phoneExisting.replace("\\s".toRegex(), "")
        // A "+60" number does not start with "60", so it falls through to the else branch:
        // "+60123456789" becomes "0123456789".
        if (phoneNo.startsWith("60")) {
            phoneNo = phoneNo.replaceFirst("60", "0")
        } else if (phoneNo.startsWith("+60")) {
            phoneNo = phoneNo.replaceFirst("+60", "0")
        }
        // Longer numbers keep only their first 11 characters.
        if (phoneNo.length > 11) {
            phoneNo = phoneNo.take(11)
        }
        edit_contact_no.setText(phoneNo)
        // Puts the cursor after the prefilled text.
        edit_contact_no.setSelection(phoneNo.length)
        // Every edit re-runs isFormValid, which both toggles the error label and feeds the button
        // state.
        edit_contact_no.onChange {
            btn_submit.setState(isFormValid()) }

        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(edit_contact_no.windowToken, 0)

        rv_reward_form.adapter = adapter
        // Two rows, matching the two slots in answers and the two cases handled by
        // QuestionContent.
        repeat(2) { adapter.add(QuestionItem(this)) }
        // The button starts disabled because both answers are still empty; only setState calls
        // from later edits or taps change it.
        btn_submit.isEnabled = false
        btn_submit.setBackgroundResource(R.drawable.button_bg_disabled)
        btn_submit.setOnClickListener {
            analytics.log(Button("Rewards form submit button tapped"))
            // Rereads the field at tap time, so the request carries the edited number, not the
            // prefill.
            phoneNo = edit_contact_no.text.toString()
            if (isFormValid()) {
                // Answers are passed in row order: row 0 (the "Weekdays"/"Weekends" question)
                // first, then row 1 ("Y"/"N").
                val request = RewardsFormRequest(this, phoneNo, answers[0], answers[1])
                apiManager.makeRequest(request)
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_rewards_form

    override fun getToolbarTitle(): String = getString(R.string.title_rewards)

    override fun getScreenName(): Screen = Screen("Rewards Form Screen")

    /**
     * Has a side effect: it shows or hides the phone error label on every call.
     */
    private fun isFormValid(): Boolean {
        val phone = edit_contact_no.text.toString()
        val phoneValidationResult = phone.validate(ValidationType.PHONE_NO)
        if (phoneValidationResult.isValid) {
            text_contact_error_msg.visibility = View.INVISIBLE
        } else {
            text_contact_error_msg.visibility = View.VISIBLE
        }
        // An empty string marks an unanswered question, so both rows must have been tapped.
        return phoneValidationResult.isValid && !answers.contains("")
    }

    override fun onRadioButtonClicked(position: Int, isLeft: Boolean) {
        analytics.log(Button("Rewards form option button tapped"))
        if (isLeft) {
            // Stores the option's value, not its displayed label: left on row 0 gives "Weekdays",
            // right on row 1 gives "N".
            answers[position] = QuestionContent(position).leftValue
        } else {
            answers[position] = QuestionContent(position).rightValue
        }
        btn_submit.setState(isFormValid())
    }

    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        // The base handling runs before the success dialog is shown.
        super.onResponse(requestApi, jsonResponse)
        showAlertDialog(DialogType.kZERO_SUBMISSION_FORM_SUCCESS, object : CustomDialogOnClickListener{
            override fun onDialogTopButtonClicked() {
                googleAnalytics.logEvent(GAEvent("Success claim Zero"))
                // The result is set only when the dialog's top button is pressed, just before
                // finishing.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)
        // Failure always shows the generic error message, whatever error code was returned.
        showAlertDialog(DialogType.kZERO_SUBMISSION_FORM_FAILED, getString(R.string.message_generic_error), object : CustomDialogOnClickListener{
            override fun onDialogTopButtonClicked() {
                googleAnalytics.logEvent(GAEvent("Failed claim Zero"))
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
    }

    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Index equals row position; "" means not yet answered.
     */
    private var answers = mutableListOf("", "")

    companion object {
        const val REQUEST_CODE = 860
    }

    /**
     * Positions other than 0 and 1 leave every field as an empty string.
     */
    internal inner class QuestionContent(position: Int) {
        var question = ""
        var leftLabel = ""
        var rightLabel = ""
        var leftValue = ""
        var rightValue = ""

        init {
            when (position) {
                0 -> {
                    this.question = getString(R.string.question2)
                    this.leftLabel = getString(R.string.left_option2)
                    this.rightLabel = getString(R.string.right_option2)
                    this.leftValue = "Weekdays"
                    this.rightValue = "Weekends"
                }
                1 -> {
                    this.question = getString(R.string.question3)
                    this.leftLabel = getString(R.string.left_option3)
                    this.rightLabel = getString(R.string.right_option3)
                    this.leftValue = "Y"
                    this.rightValue = "N"
                }
            }
        }
    }

    inner class QuestionItem(private val itemListener: RewardsFormItemListener): Item() {

        /**
         * Text and listeners come from the position passed to bind, not from item state, and
         * listeners are reattached on every bind.
         */
        override fun bind(viewHolder: ViewHolder, position: Int) {

            val question = QuestionContent(position)

            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_question).text = question.question
            viewHolder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_left_option).text = question.leftLabel
            viewHolder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_right_option).text = question.rightLabel

            viewHolder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_left_option).setOnClickListener {
                itemListener.onRadioButtonClicked(position, true)
            }
            viewHolder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_right_option).setOnClickListener {
                itemListener.onRadioButtonClicked(position, false)
            }
        }

        override fun getLayout(): Int {
            return R.layout.list_row_item_rewards_form
        }
    }
}
