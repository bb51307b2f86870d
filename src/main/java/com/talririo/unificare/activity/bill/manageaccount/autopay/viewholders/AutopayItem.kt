/*
 * A Groupie row that shows one autopay form field and checks the user's input as it changes; which
 * field it is depends on its adapter position, compared with AutopayActivity constants. bind sets
 * the title, hint and input type for that field, then attaches a change listener that calls
 * validateInput. validateInput writes the entered value and its validity into the formData passed
 * in, sets the error text, and then notifies the AutopayInterface listener. The ID number field
 * depends on the owner ID type, which cardOwnerIdTypeListener must supply before that row is
 * bound.
 */
package com.talririo.unificare.activity.bill.manageaccount.autopay.viewholders

import android.support.v7.widget.AppCompatTextView
import android.text.InputType

import com.talririo.unificare.R
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayActivity
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayInterface
import com.talririo.unificare.api.DataFactory
import com.talririo.unificare.api.responsemodels.autopay.AutopayData
import com.talririo.unificare.api.responsemodels.autopay.CreditCardValidationData
import com.talririo.unificare.utility.extensions.maskedCreditCardNumber
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.validate
import com.talririo.unificare.utility.extensions.ValidationType
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import kotlinx.android.synthetic.main.list_row_item_auto_pay.*

class AutopayItem(var listener: AutopayInterface,
                  private var formData: AutopayData,
                  private val billingAccountNo: String) : Item() {

    // Card type found by the last credit card check; reset to empty when the number is invalid,
    // and sent to the listener after each check.
    private var cardType = ""
    // Empty until cardOwnerIdTypeListener sets it; while it is empty, bind disables the ID number
    // field and no rule in validateInput matches, so the value stays invalid.
    private var selectedOwnerIdType = ""

    override fun getLayout() = R.layout.list_row_item_auto_pay

    // Only stores the chosen type and does not rebind, so the ID number row shows the new hint and
    // enabled state the next time it is bound.
    var cardOwnerIdTypeListener: AutopayItemInterface = object : AutopayItemInterface {
        override fun onCardOwnerIdTypeSelected(idType: String) {
            selectedOwnerIdType = idType
        }
    }

    // Chooses the field's behaviour from position, not from formData, so the item must sit at the
    // index given by the matching AutopayActivity constant.
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.text_title.text = formData.title
        viewHolder.edit_text_value.hint = formData.hint
        if (position == AutopayActivity.CREDIT_CARD) {
            viewHolder.edit_text_value.inputType = InputType.TYPE_CLASS_PHONE
        }

        if (position == AutopayActivity.NAME_ON_CARD) {
            viewHolder.edit_text_value.inputType = InputType.TYPE_CLASS_TEXT
        }
        if(position == AutopayActivity.CARD_OWNER_ID_NUMBER){
            viewHolder.edit_text_value.inputType = InputType.TYPE_CLASS_TEXT
            // The field is enabled only after an owner ID type has been chosen.
            viewHolder.edit_text_value.isEnabled = !selectedOwnerIdType.isEmpty()
            if (viewHolder.edit_text_value.isEnabled == true) {
                // These hints replace formData.hint set above; a type with no branch here, such as
                // "Company w/o BRN", keeps formData.hint.
                if (selectedOwnerIdType == "New NRIC" || selectedOwnerIdType == "MY PR"
                        || selectedOwnerIdType == "My KAS") {
                    viewHolder.edit_text_value.hint = "E.g: 900909-09-1234"
                } else if (selectedOwnerIdType == "Old IC") {
                    viewHolder.edit_text_value.hint = "E.g: A1234567"
                } else if (selectedOwnerIdType == "Passport") {
                    viewHolder.edit_text_value.hint = "E.g: PA1234"
                } else if (selectedOwnerIdType == "Military") {
                    viewHolder.edit_text_value.hint = "E.g: JMF12345"
                } else if (selectedOwnerIdType == "Police") {
                    viewHolder.edit_text_value.hint = "E.g: I1234"
                } else if (selectedOwnerIdType == "BRN") {
                    viewHolder.edit_text_value.hint = "E.g: PS/12345-W"
                }
            }
        }
    if(position == AutopayActivity.NOTIFICATION_EMAIL){
            viewHolder.edit_text_value.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // Runs on every text change; for the card row, maskedCreditCardNumber is applied to the
        // Editable before its text is read and validated.
        viewHolder.edit_text_value.onChange {
            if (position == AutopayActivity.CREDIT_CARD) {
                viewHolder.edit_text_value.text?.maskedCreditCardNumber()
            }
            validateInput(position, viewHolder.edit_text_value.text.toString(), viewHolder.text_error)
        }
    }


    // Two paths: the card number path checks through CreditCardValidationData and reports the card
    // type, while every other field is trimmed, checked by a ValidationType rule, and then
    // triggers a submit button update.
    fun validateInput(position: Int, input: String, errorText: AppCompatTextView) {
        if (position == AutopayActivity.CREDIT_CARD) {
            val mData = CreditCardValidationData(input)
            if (input.isNotEmpty() && mData.isCreditCardValid) {
                errorText.text = " "
                cardType = mData.cardType
                formData.isValueValid = true

                // Looked up only for a number that passed the check. For example, a valid AMEX
                // number on an account whose systemName is "icp" (case is ignored) is marked
                // invalid, but cardType stays "AMEX" and is still reported.
                val customerAccountByBillAccount = DataFactory.getInstance().getCustomerAccountByBillAccount(billingAccountNo)

                if (customerAccountByBillAccount.systemName.equals("ICP", true) && cardType == "AMEX") {
                    errorText.text = "AMEX Card Number is not accepted"
                    formData.isValueValid = false
                }
            } else {
                // Empty or invalid input shows formData.errorMessage and clears cardType, so the
                // listener receives an empty string.
                errorText.text = formData.errorMessage
                cardType = ""
                formData.isValueValid = false
            }
            // Stored even when invalid, with spaces removed: "4111 1111" is stored as "41111111".
            formData.value = input.replace(" ", "")
            listener.performUpdateOnSelectedCardType(cardType)
        } else {
            // The trimmed text is both the value that is checked and the value that is stored.
            val value = input.trim()
            var isValidated = false
            if (value.isNotEmpty()) {
                // A position with no branch here leaves isValidated false, so its input always
                // shows the error.
                when (position) {
                    //cardowner name
                    AutopayActivity.NAME_ON_CARD -> isValidated = value.validate(ValidationType.NAME).isValid
                    //card owner id type
                    AutopayActivity.CARD_OWNER_ID_NUMBER -> {
                        if (value.isNotEmpty()) {
                            // Maps the owner ID type to a rule: "My KAS", "New NRIC" and "MY PR"
                            // share the new IC rule, and "Company w/o BRN" uses the passport rule;
                            // a type not listed leaves the input invalid.
                            when (selectedOwnerIdType) {
                                //KAS
                                "My KAS" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_NEW_IC).isValid
                                //New NRIC
                                "New NRIC" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_NEW_IC).isValid
                                //Old IC
                                "Old IC" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_OLD_IC).isValid
                                //Passport
                                "Passport" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_PASSPORT).isValid
                                //Military
                                "Military" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_MILITARY).isValid
                                //Police
                                "Police" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_POLICE).isValid
                                //BRN
                                "BRN" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_BRN).isValid
                                //Company
                                "Company w/o BRN" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_PASSPORT).isValid
                                //PR
                                "MY PR" -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_NEW_IC).isValid

                            }
                        } else {
                            isValidated = false
                        }
                    }
                    //Card Owner ID Input
                    2 -> isValidated = value.validate(ValidationType.CARD_OWNER_ID_PASSPORT).isValid
                    AutopayActivity.NOTIFICATION_EMAIL -> isValidated = value.validate(ValidationType.EMAIL).isValid
                }
                // A valid value shows a single space as its error text; an invalid one shows
                // formData.errorMessage.
                if (isValidated == true) {
                    errorText.text = " "
                    formData.isValueValid = true
                } else {
                    errorText.text = formData.errorMessage
                    formData.isValueValid = false
                }
            } else {
                // Input that is empty or only whitespace is always invalid.
                errorText.text = formData.errorMessage
                formData.isValueValid = false
            }
            // The value is stored even when invalid; the listener is then called so the host can
            // update the submit button from the new state.
            formData.value = value
            listener.performUpdateOnSubmitButton()
        }
    }
}
