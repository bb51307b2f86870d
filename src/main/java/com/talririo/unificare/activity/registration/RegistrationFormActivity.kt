/*
 * Builds a three-row registration form (ID type, ID number, email) in a RecyclerView through a
 * Groupie adapter, with each row backed by a RegistrationFormField model. As the user types, each
 * row's listener updates its model's filled flag and value, then recomputes the register button's
 * state from the whole fields list. The email row is checked with Global.isValidEmail, and the
 * other rows only need non-blank text. Pressing register opens the personal details screen only
 * when every field is filled.
 */
package com.talririo.unificare.activity.registration

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.view.WindowManager
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.setState
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class RegistrationFormActivity : BaseActivity() {
    companion object {
        /**
         * These constants are both field kinds and adapter positions. Fields are created in this
         * order, so bind can test a row's position against EMAIL_ADDRESS to find the email row.
         */
        const val ID_TYPE = 0
        const val ID_NUMBER = 1
        const val EMAIL_ADDRESS = 2
    }

    override fun getScreenName(): Screen = Screen("Registration Form")
    override fun getLayout(): Int = R.layout.activity_registration_form
    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Written only by updateEmailError, and it always matches the email field's filled flag.
     */
    var isEmailValid: Boolean = false
    /**
     * The index of each field matches its row position in the adapter, because both are filled in
     * the same loop order.
     */
    private val fields: MutableList<RegistrationFormField> = mutableListOf()
    override fun getToolbarTitle(): String = "Registration"

    override fun setupViews() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        with(adapter) {
            // Removes any rows already in the adapter before the rows for the fields list are
            // added.
            clear()

            // The range 0..2 is inclusive, so it creates exactly one field for each of the three
            // constants.
            for (i in 0..2) {
                fields.add(RegistrationFormField(i))
            }


            fields.forEach {
                adapter.add(RegistrationFormRowItem(it))
            }
        }

        findViewById<RecyclerView>(R.id.rv_registration_form).run {
            this.adapter = this@RegistrationFormActivity.adapter
        }

        findViewById<AppCompatButton>(R.id.btn_register).run {
            this.setOnClickListener {
                // Rechecked at click time, so navigation depends on the current flags rather than
                // on how the button looks.
                val allFieldsFilled = fields.all {
                    it.filled
                }

                if (allFieldsFilled) {
                    startActivity(Intent(this@RegistrationFormActivity, RegistrationPersonalDetailsActivity::class.java))
                }
            }
        }

        // All fields start unfilled, so any(!filled) is true and the button starts with
        // setState(false).
        updateRegisterButtonState()
    }

    private fun updateRegisterButtonState() {
        // For example, with both ID rows filled but an invalid email, isError is true and the
        // button is set to the disabled state.
        val isError = fields.any {
            !it.filled
        }

        findViewById<AppCompatButton>(R.id.btn_register).run {
            setState(!isError)
        }

    }

    inner class RegistrationFormRowItem(private val item: RegistrationFormField) : Item() {
        override fun getLayout(): Int = R.layout.list_row_item_registration_form

        override fun bind(viewHolder: ViewHolder, position: Int) {
            with(viewHolder) {
                containerView.findViewById<AppCompatTextView>(R.id.text_registration_form_title).run {
                    text = item.title
                }

                containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).run {
                    hint = item.hint
                }

                containerView.findViewById<AppCompatTextView>(R.id.text_registration_form_error).run {
                    text = item.errorText
                }

                // The email row gets an email-address keyboard, and every other row gets plain
                // text input.
                when (position) {
                    EMAIL_ADDRESS -> {
                        containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).run {
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        }
                    }
                    else -> {
                        containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).run {
                            inputType = InputType.TYPE_CLASS_TEXT
                        }
                    }

                }

                containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).run {
                    // Every text change updates this row's model and then refreshes the button, so
                    // the button always reflects the latest edit.
                    onChange {
                        when (position) {
                            EMAIL_ADDRESS -> {
                                updateEmailError(containerView.findViewById(R.id.edit_text_registration_form_value), containerView.findViewById(R.id.text_registration_form_error))
                            }
                            else -> {
                                // Non-email rows count as filled for any non-blank text. For
                                // example, "   " gives false and shows the error label.
                                item.filled = !containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).text.isNullOrBlank()

                                if (item.filled) {
                                    containerView.findViewById<AppCompatTextView>(R.id.text_registration_form_error).visibility = View.INVISIBLE
                                } else {
                                    containerView.findViewById<AppCompatTextView>(R.id.text_registration_form_error).visibility = View.VISIBLE
                                }
                            }
                        }

                        // The raw text is stored as the value for every row, the email row
                        // included, whether or not it passed validation.
                        item.value = containerView.findViewById<AppCompatEditText>(R.id.edit_text_registration_form_value).text.toString()
                        // Checks all fields, not only this row, because the button depends on
                        // every field.
                        updateRegisterButtonState()
                    }
                }
            }
        }

        /**
         * filled becomes true only when Global.isValidEmail accepts the text, and isEmailValid
         * always holds the same value. The error label is shown whenever the text is rejected.
         */
        private fun updateEmailError(edittext: AppCompatEditText, textview: AppCompatTextView) {
            if (Global.isValidEmail(edittext.text.toString())) {
                isEmailValid = true
                textview.visibility = View.INVISIBLE
            } else {
                isEmailValid = false
                textview.visibility = View.VISIBLE
            }

            item.filled = isEmailValid
            // Resets the label to this field's fixed error message each time the email is checked.
            textview.text = item.errorText

        }
    }

    /**
     * A nested class, not an inner one, so it reads the companion constants directly. A position
     * outside 0..2 matches no branch and leaves every property at its empty default.
     */
    class RegistrationFormField(position: Int) {
        var title: String = ""
        var hint: String = ""
        var value: String = ""
        var errorText: String = ""
        var filled: Boolean = false

        init {
            when (position) {
                ID_TYPE -> {
                    title = "ID Type"
                    hint = "Select ID Type"
                    value = ""
                    errorText = "Please input valid ID type"
                    // Each field starts unfilled, so the register button stays off until the user
                    // edits every row.
                    filled = false
                }

                ID_NUMBER -> {
                    title = "ID Number"
                    hint = "Enter ID Number"
                    value = ""
                    errorText = "Please input valid ID Number"
                    filled = false
                }

                EMAIL_ADDRESS -> {
                    title = "Email Address"
                    hint = "example@gmail.com"
                    value = ""
                    errorText = "Enter valid email address"
                    filled = false
                }
            }
        }
    }
}
