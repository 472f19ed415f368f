/*
 * Builds and shows a Material alert dialog from a title, a message and up to three optional
 * buttons, each with its own callback.
 */
package com.evbeto.web.wifiadb

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogUtils(private val mContext: Context) {

    fun showDialog(
        title: String, message: String,
        positiveButton: String? = null,
        negativeButton: String? = null,
        neutralButton: String? = null,
        positiveCallback: (() -> Unit)? = null,
        negativeCallback: (() -> Unit)? = null,
        neutralListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ) {

        val builder = MaterialAlertDialogBuilder(mContext)
        builder.setTitle(title)
        builder.setMessage(message)

        // A button is added only when its label is non-empty, so a callback passed without a label
        // never fires.
        if (!positiveButton.isNullOrEmpty())
            builder.setPositiveButton(positiveButton) { dialog, _ ->
                positiveCallback?.invoke()
                dialog.dismiss()
            }

        if (!negativeButton.isNullOrEmpty())
            builder.setNegativeButton(negativeButton) { dialog, _ ->
                negativeCallback?.invoke()
                dialog.dismiss()
            }

        if (!neutralButton.isNullOrEmpty())
            builder.setNeutralButton(neutralButton) { dialog, _ ->
                neutralListener?.invoke()
                dialog.dismiss()
            }

        // The dismiss listener runs however the dialog closes, including after a button tap, so a
        // button callback and onDismissListener can both run.
        builder.setOnDismissListener {
            onDismissListener?.invoke()
        }

        builder.show()
    }
}
