/*
 * Base for option dialogs, where subclasses supply the builder and view. create() builds the
 * AlertDialog, applies cancelable, and sizes its window from the visible display frame.
 */
package com.talririo.unificare.utility.dialogs

import android.graphics.Rect
import android.support.v7.app.AlertDialog
import android.view.View

abstract class BaseRadioGroupOptionDialog {

    open var dialog: AlertDialog? = null
    open var cancelable: Boolean = true

    open fun create(): AlertDialog {
        dialog = builder.create()

        dialog?.let { d ->
            d.setCancelable(cancelable)

            // Size the dialog relative to the visible display area
            val displayRectangle = Rect()
            val window = d.window
            window.decorView.getWindowVisibleDisplayFrame(displayRectangle)
            // Sets the width to 85% and the height to 33% of the visible frame. For example, a
            // 1080×1920 frame gives 918×633, with toInt truncating 633.6.
            d.window.setLayout(
                    (displayRectangle.width() * 0.85).toInt(),
                    (displayRectangle.height() * 0.33).toInt())
        }

        return dialog!!
    }

    abstract val builder: AlertDialog.Builder

    abstract val dialogView: View

    open val DISMISS_DELAY = 600L

}
