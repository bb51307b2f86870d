/*
 * Shows a two-row password form, one row for the new password and one to confirm it, built as
 * Groupie items in a RecyclerView. Each keystroke in a row sends that row's adapter position to
 * the listener object, which checks the text and writes the row's error label. Those labels are
 * the shared validation state: the save button reads them after checking that the two fields are
 * filled and equal, and only then calls the reset step.
 */
package com.talririo.unificare.activity.forgotpassword

import android.support.annotation.Keep
import android.support.annotation.StringRes
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.extensions.ValidationType
import com.talririo.unificare.utility.extensions.checkPasswordVisibility
import com.talririo.unificare.utility.extensions.onChange
import com.talririo.unificare.utility.extensions.validate
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_reset_password.*
import kotlinx.android.synthetic.main.layout_password_field.*
import kotlinx.android.synthetic.main.layout_password_field.view.*

class ResetPasswordActivity : BaseActivity() {

  // Holds exactly the two items added in setupViews, so the hard-coded positions 0 (new) and 1
  // (confirm) used below depend on that order.
  private val adapter = GroupAdapter<ViewHolder>()
  // Its onPasswordChanged can be called from the items because the property is private, so Kotlin
  // keeps the anonymous object's members visible inside this class.
  private var passwordFieldListener = object {

    fun onPasswordChanged(position: Int) {
      // The !! throws if either row has no bound view holder, for example before the first layout,
      // so both rows must be laid out before this runs.
      val newPasswordItemView = rv_password.findViewHolderForAdapterPosition(0)!!.itemView
      val confirmPasswordItemView = rv_password.findViewHolderForAdapterPosition(1)!!.itemView

      // The edited row's error label is rewritten. A valid new password also checks a filled
      // confirm row again, so its mismatch message follows the new password.
      when (position) {
        0 -> { // new item index
          // only the lengths are logged, never the password text
          Global.dLog(TAG, "newPasswordItem: 0 - " +
              newPasswordItemView.edit_password.text.toString().length + " chars")
          Global.dLog(TAG, "newPasswordItem: 1 - " +
              confirmPasswordItemView.edit_password.text.toString().length + " chars")
          val response = newPasswordItemView.edit_password.text.toString()
              .validate(ValidationType.PASSWORD)
          when {
            response.isValid -> {
              newPasswordItemView.text_password_error.text = ""
              if (confirmPasswordItemView.edit_password.text.toString().isNotEmpty()) onPasswordChanged(1)
              return
            }
            else -> {
              newPasswordItemView.text_password_error.text = response.errorMessage
              return
            }
          }
        }
        1 -> { // confirm item index
          Global.dLog(TAG, "confirmPasswordItem: 0 - " +
              newPasswordItemView.edit_password.text.toString().length + " chars")
          Global.dLog(TAG, "confirmPasswordItem: 1 - " +
              confirmPasswordItemView.edit_password.text.toString().length + " chars")
          // The confirm text must pass the same PASSWORD rule first, so a confirm value that
          // breaks the rule shows the rule's message rather than the mismatch message.
          val response = confirmPasswordItemView.edit_password.text.toString()
              .validate(ValidationType.PASSWORD)
          when {
            response.isValid -> {
              if (confirmPasswordItemView.edit_password.text.toString() ==
                  newPasswordItemView.edit_password.text.toString()) {
                confirmPasswordItemView.text_password_error.text = ""
              } else {
                confirmPasswordItemView.text_password_error.text =
                    getString(R.string.password_mismatch_message)
              }

              return
            }
            else -> {
              confirmPasswordItemView.text_password_error.text = response.errorMessage
            }
          }
        }
      }
    }
  }

  override fun setupViews() {
    adapter.add(PasswordFieldItem(PasswordFieldModel(R.string.reset_password_new_password,
        R.string.reset_password_enter_password)))
    adapter.add(PasswordFieldItem(PasswordFieldModel(R.string.reset_password_reenter_password,
        R.string.reset_password_reenter_password)))
    rv_password.adapter = adapter

    // The checks run in order. Both fields empty marks both rows as required. Any difference,
    // including just one empty field, marks only the confirm row as mismatched. The reset step
    // runs only when the texts match and both labels are empty.
    btn_save_and_continue.setOnClickListener {
      val newPasswordItemView = rv_password.findViewHolderForAdapterPosition(0)!!.itemView
      val confirmPasswordItemView = rv_password.findViewHolderForAdapterPosition(1)!!.itemView

      if (newPasswordItemView.edit_password.text.toString().isEmpty()
          && confirmPasswordItemView.edit_password.text.toString().isEmpty()) {
        newPasswordItemView.text_password_error.text = getString(R.string.field_required)
        confirmPasswordItemView.text_password_error.text = getString(R.string.field_required)
      } else if (newPasswordItemView.edit_password.text.toString() !=
          confirmPasswordItemView.edit_password.text.toString()) {
        confirmPasswordItemView.text_password_error.text =
            getString(R.string.password_mismatch_message)
      } else if (newPasswordItemView.edit_password.text.toString()
              == confirmPasswordItemView.edit_password.text.toString()
          && newPasswordItemView.text_password_error.text.isEmpty()
          && confirmPasswordItemView.text_password_error.text.isEmpty()) {
        callResetPasswordApi()
      }
    }
  }

  // For now this only writes a debug log line and sends no request.
  private fun callResetPasswordApi() {
    Global.dLog(TAG, "callResetPasswordApi()...")
  }

  override fun getLayout(): Int {
    return R.layout.activity_reset_password
  }

  // Sets the toolbar title as a side effect through the base class helper and returns an empty
  // string.
  override fun getToolbarTitle(): String {
    setupToolbarTextTitleWithoutBack(getString(R.string.title_forgot_password))
    return ""
  }

  override fun getScreenName(): Screen {
    return Screen("Forgot Password Web Screen")
  }

  inner class PasswordFieldItem(private val passwordField: PasswordFieldModel) : Item() {

    /**
     * position is the one passed to this bind call and is captured by the text listener, so it
     * stays 0 or 1 only while the item order is fixed.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
      // This flag is local to each bind, so every rebind starts the field hidden. The click lambda
      // below keeps its own copy and toggles it.
      var isPasswordVisible = false
      viewHolder.text_password_title.text =
          getString(passwordField.title)
      viewHolder.edit_password.hint =
          getString(passwordField.hint)

      viewHolder.img_password_visibility.setOnClickListener {
        isPasswordVisible = viewHolder.img_password_visibility
            .checkPasswordVisibility(applicationContext, isPasswordVisible, viewHolder.edit_password)
      }

      // Runs on every text change, so validation updates as the user types.
      viewHolder.edit_password.onChange {
        passwordFieldListener.onPasswordChanged(position)
      }
    }

    override fun getLayout(): Int {
      return R.layout.layout_password_field
    }
  }

  // Both values are string resource ids that bind turns into text with getString.
  @Keep
  data class PasswordFieldModel(@StringRes var title: Int, @StringRes val hint: Int)

}
