/*
 * Collects a nickname, date of birth, mobile number and an Email or SMS choice in a Groupie list,
 * and starts RegistrationTacActivity once all four are valid. setupViews builds one
 * PersonalDetailsDataModel per index 0 to 3. It wraps the first three in PersonalDetailsFieldItem
 * and the last in PersonalDetailsRadioGroupItem, so adapter position, model index and companion
 * constant all line up. Each row's listener writes value and isFieldValid into the shared models
 * list, then calls updateNextButtonState, which enables btn_next only when every model is valid.
 * The click handler checks the same flags again before navigating.
 */
package com.talririo.unificare.activity.registration

import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.utility.extensions.limitLength
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.setState
import com.talririo.unificare.utility.extensions.validate
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_registration_personal_details.*

class RegistrationPersonalDetailsActivity : BaseActivity() {
    // Row indices. Both the PersonalDetailsDataModel init and the field item's bind switch on
    // these, so they must match the order in which setupViews adds rows.
    companion object {
        const val NICKNAME = 0
        const val DATE_OF_BIRTH = 1
        const val MOBILE_NUMBER = 2
        const val RADIO_GROUP = 3
    }

    // Rows are appended in setupViews, and the next button's handler relies on each adapter
    // position equalling the matching models index.
    private val adapter = GroupAdapter<ViewHolder>()
    // The items change these models as the user edits, and updateNextButtonState and the next
    // button read them, so this list is the single source of row validity.
    private val models = ArrayList<PersonalDetailsDataModel>()
    // The radio choices. Each created button gets its index here as its id, so the order of this
    // array decides which value a checked button stores.
    val options = arrayOf("Email", "SMS")

    override fun getScreenName(): Screen = Screen("Registration Personal Details")

    override fun getLayout(): Int = R.layout.activity_registration_personal_details

    override fun getToolbarTitle(): String = getString(R.string.title_registration)

    override fun setupViews() {
        // Index i becomes the model's position, so the range 0..3 gives exactly one model for each
        // companion constant.
        for (i in 0..3) {
            models.add(PersonalDetailsDataModel(i))
        }

        models.forEachIndexed { index, model ->
            if (index > 2)
                adapter.add(PersonalDetailsRadioGroupItem(model))
            else
                adapter.add(PersonalDetailsFieldItem(model))
        }

        rv_personal_details.adapter = adapter
        btn_next.setOnClickListener {
            // Adapter positions match the models indices because both were filled in the same
            // order. Only the three text rows have an error label to show or hide, and a row that
            // is not laid out has none to update.
            models.forEachIndexed { i, model ->
                val viewHolder = rv_personal_details.findViewHolderForAdapterPosition(i)
                val view = viewHolder?.itemView ?: return@forEachIndexed
                if (i < 3)
                    view.findViewById<AppCompatTextView>(R.id.text_personal_details_error).visibility =
                        if (model.isFieldValid) View.INVISIBLE else View.VISIBLE
                else {
                    Global.dLog("NONE", "DID NOT PICK FROM RADIO BUTTON")
                }
            }
            // Validity is read from the models, not from the views, so a row scrolled out of
            // layout still counts. If any flag is false, nothing happens beyond the error labels.
            if (models.all { it.isFieldValid })
                startActivity(Intent(this, RegistrationTacActivity::class.java))
        }
        // Runs once after the list is set up. Every model starts with isFieldValid false, so the
        // button begins disabled.
        updateNextButtonState()
    }

    // Binds one text row from its model and keeps model.value and isFieldValid in step with what
    // is typed.
    inner class PersonalDetailsFieldItem(private val model: PersonalDetailsDataModel) : Item() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_personal_details_title).text =
                model.title
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).hint =
                model.hint
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_personal_details_error).text =
                model.errorMessage

            // position is the adapter position, which equals the model index. MOBILE_NUMBER
            // therefore selects the third row, and the other two rows take plain text.
            when (position) {
                MOBILE_NUMBER -> {
                    // The mobile row is capped at 11 characters, accepts digits only and shows a
                    // Done action on the keyboard.
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details)
                        .limitLength(11)
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).inputType =
                        InputType.TYPE_CLASS_NUMBER
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).imeOptions =
                        EditorInfo.IME_ACTION_DONE
                }
                else ->
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).inputType =
                        InputType.TYPE_CLASS_TEXT

            }

            // Each text change validates again. The mobile row uses the PHONE_NO validator, whose
            // message also replaces the error label's text. The other rows count as valid when
            // they are not blank, so date of birth gets no format check here. For example, typing
            // only spaces into the nickname leaves it invalid and shows the error.
            viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).onChange { text ->
                when (position) {
                    MOBILE_NUMBER -> viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_personal_details_error)
                        .validatePhoneNumber(
                            text
                        )
                    else ->
                        if (viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).text.isNullOrBlank()) model.isFieldValid =
                            false
                        else model.isFieldValid = true
                }
                // The label is shown or hidden from the verdict just computed, so it tracks every
                // keystroke.
                when (model.isFieldValid) {
                    true -> viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_personal_details_error).visibility =
                        View.INVISIBLE
                    false -> viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_personal_details_error).visibility =
                        View.VISIBLE
                }
                // The text is stored after validation, and the button is then refreshed from all
                // four models, not only this one.
                model.value =
                    viewHolder.containerView.findViewById<AppCompatEditText>(R.id.edit_text_personal_details).text.toString()
                updateNextButtonState()
            }
        }

        /**
         * Sets this label's text to the validator's message and copies the validator's verdict
         * into the model. The caller then sets the label's visibility.
         */
        private fun AppCompatTextView.validatePhoneNumber(text: String) {
            val response = text.validate(ValidationType.PHONE_NO)
            setText(response.errorMessage)
            model.isFieldValid = response.isValid
        }

        override fun getLayout(): Int {
            return R.layout.list_row_item_personal_details
        }
    }

    // Binds the contact-method row. Choosing either option makes its model valid.
    inner class PersonalDetailsRadioGroupItem(private val model: PersonalDetailsDataModel) : Item() {
        override fun getLayout(): Int {
            return R.layout.list_row_item_personal_details_radio_group
        }

        override fun bind(viewHolder: ViewHolder, position: Int) {
            val group =
                viewHolder.containerView.findViewById<RadioGroup>(R.id.radio_group_registration)

            // Each button id equals its option index, so checkedId maps straight into options. For
            // example, checking id 1 stores "SMS". A group bound again keeps its buttons and check.
            if (group.childCount == 0) for (i in 0 until options.size) {
                val button = AppCompatRadioButton(this@RegistrationPersonalDetailsActivity)
                button.apply {
                    layoutParams =
                        RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                        )
                    text = options[i]
                    id = i
                }

                group.addView(button)
            }

            // options[checkedId] relies on the button ids being 0 and 1 as set above. Any
            // selection marks the row valid and refreshes the next button.
            viewHolder.containerView.findViewById<RadioGroup>(R.id.radio_group_registration)
                .setOnCheckedChangeListener { _, checkedId ->
                    model.value = options[checkedId]
                    model.isFieldValid = true
                    updateNextButtonState()
                }
        }
    }

    // Enables the next button only when every field is valid.
    private fun updateNextButtonState() {
        val allFieldsValid = models.all { it.isFieldValid }
        btn_next.setState(
            isEnabled = allFieldsValid
        )
    }

    // Holds one row's labels and live state, filled in by position. A position outside 0..3
    // matches no branch and leaves every field empty and invalid.
    class PersonalDetailsDataModel(position: Int) {
        var title = ""
        var hint = ""
        var errorMessage = ""
        var value = ""
        /**
         * Each row starts invalid, so the next button stays disabled until every text field is
         * filled and an option is chosen.
         */
        var isFieldValid = false

        init {
            when (position) {
                NICKNAME -> {
                    title = "Nickname"
                    hint = "Example: Karen"
                    value = ""
                    errorMessage = "Please input nickname"
                    isFieldValid = false
                }
                DATE_OF_BIRTH -> {
                    title = "Date of Birth"
                    hint = "DD/MM/YYYY"
                    value = ""
                    errorMessage = "Please input valid date of birth"
                    isFieldValid = false
                }
                MOBILE_NUMBER -> {
                    title = "Mobile Number"
                    hint = "Example: 0123456789"
                    value = ""
                    errorMessage = "Please fill in the missing mobile number"
                    isFieldValid = false
                }
                // The radio row gets no hint or error text. Its title is set, but
                // PersonalDetailsRadioGroupItem never binds it.
                RADIO_GROUP -> {
                    title = "Radio Group"
                    value = ""
                    value = ""
                    errorMessage = ""
                    isFieldValid = false
                }
            }
        }
    }
}
