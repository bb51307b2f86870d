/*
 * Holds standalone Kotlin extension helpers for strings, contexts, views, text fields, spans and
 * editables: input checks, clipboard, toast and snackbar shortcuts, Picasso image loading,
 * password toggling, button state, text-change callbacks, length limits, span styling and
 * card-number spacing. Only onChange keeps state, storing its watcher in the field's tag. Color,
 * drawable and message arguments are resource ids that ContextCompat or Snackbar resolves at call
 * time.
 */
package com.talririo.unificare.utility.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import com.talririo.unificare.BaseApplication
import com.talririo.unificare.R

/**
 * Counts characters, not digits, so "123 45 67" (length 9) passes while "12345678" fails.
 */
fun String.isValidPhoneNoLength(): Boolean = this.isNotBlank() && this.length > 8

fun String.formatFromHtmlToString(): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
        else
            Html.fromHtml(this)

/**
 * Rejects null, whitespace-only text and the literal word "null" in any case, e.g. "NULL".
 */
fun String?.isValid() = this != null && this.isNotBlank() && !this.equals("null", true)

/**
 * "12.5" and "-3" pass; "", "1,5" and null fail.
 */
fun String?.isValidAmount() = this?.toDoubleOrNull() != null

fun Context.copyToClipboard(text: CharSequence) {
    val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("label", text)
    // Replaces whatever clip the clipboard held before.
    clipboardManager.primaryClip = clipData
}

fun Context.showToast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun View.showSnackBar(
        message: Int,
        duration: Int = Snackbar.LENGTH_SHORT,
        bgColor: Int = R.color.black,
        textAlignment: Int = View.TEXT_ALIGNMENT_TEXT_START
) {
    // message is a string resource id, not text.
    val snackBar = Snackbar.make(this, message, duration)
    snackBar.view.setBackgroundColor(ContextCompat.getColor(this.context, bgColor))
    val textView = snackBar.view.findViewById<View>(R.id.snackbar_text) as TextView
    textView.setTextColor(ContextCompat.getColor(this.context, R.color.textPrimary))
    textView.textAlignment = textAlignment
    snackBar.show()
}

fun AppCompatImageView.loadImageFromUrl(file: String, @DrawableRes placeholderResId: Int = R.mipmap.ic_image_placeholder) {
    // A blank URL skips Picasso. Otherwise the placeholder shows while loading and again if
    // loading fails.
    if (file.isNotBlank()) {
        Picasso.get().load(file)
                .fit()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(this)
    } else {
        this.setImageResource(placeholderResId)
    }
}

/**
 * Returns the new visible state, for the caller to keep and pass back on the next toggle: false
 * reveals the text and returns true.
 */
fun AppCompatImageView.checkPasswordVisibility(context: Context, isVisible: Boolean, editText: AppCompatEditText): Boolean {
    return if (!isVisible) {
        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        // Puts the cursor at the end of the text after switching the transformation.
        editText.setSelection(editText.text.toString().length)
        this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_visibility_on))
        true
    } else {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text.toString().length)
        this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_visibility_off))
        false
    }
}

/**
 * enabledBG and disabledBG are drawable resource ids applied together with the enabled flag.
 */
fun AppCompatButton.setState(isEnabled: Boolean, enabledBG: Int = R.drawable.button_bg_orange, disabledBG: Int = R.drawable.button_bg_disabled) {
    this.isEnabled = isEnabled
    if (isEnabled) {
        this.setBackgroundResource(enabledBG)
    } else {
        this.setBackgroundResource(disabledBG)
    }
}

/**
 * The field keeps one such watcher: binding a list row again replaces the watcher it added before,
 * so the callback sees only the row's latest position and data.
 */
fun AppCompatEditText.onChange(cb: (text: String) -> Unit) {
    (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
    // Every edit, including programmatic setText, reports the whole current text rather than the
    // changed part.
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            cb.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No work
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // No work
        }
    }.also { tag = it })
}

fun AppCompatEditText.limitLength(maxLength: Int) {
    // Replaces any filters already set instead of adding to them.
    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
}

/**
 * endOf is exclusive: on "Total 10", (0, 5) bolds "Total". Text inserted at either edge is not
 * styled.
 */
fun SpannableString.setTextValueToBold(startOf: Int, endOf: Int) {
    this.setSpan(StyleSpan(Typeface.BOLD), startOf, endOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.changeTextValueColor(color: Int, startOf: Int, endOf: Int) {
    // Resolves the color resource through the application context, not through the activity's
    // theme.
    val colorResource = ContextCompat.getColor(BaseApplication.getInstance().applicationContext, color)
    this.setSpan(ForegroundColorSpan(colorResource), startOf, endOf, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.setUnderline(startOf: Int, endOf: Int) {
    this.setSpan(UnderlineSpan(), startOf, endOf, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Keeps digits in groups of four with a space at every fifth position. Deleting back to "1234 "
 * (length 5, ending in a space) drops the space, leaving "1234".
 */
fun Editable.maskedCreditCardNumber() {
    if (this.isNotEmpty() && this.length % 5 == 0) {
        if (' ' == this.get(this.length - 1)) {
            this.delete(this.length - 1, this.length)
        }
    }

    // Typing a fifth digit gives "12345", and inserting before the last character gives "1234 5".
    // After the trailing-space removal above, the length is no longer a multiple of 5, so this
    // step is skipped.
    if (this.isNotEmpty() && this.length % 5 == 0) {
        this.insert(this.length - 1, " ")
    }
}
