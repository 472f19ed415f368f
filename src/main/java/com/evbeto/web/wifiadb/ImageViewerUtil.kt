/*
 * Shows a Glide-loaded image either in a full-screen dialog or in a bottom sheet, both built from
 * the same layout. showImage only chooses the path. Each path inflates the layout, loads the url
 * into its image view with an optional placeholder, and shows the window. The dialog closes
 * through its close button, while the bottom sheet closes when the image is tapped.
 */
package com.evbeto.web.wifiadb

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evbeto.web.R

object ImageViewerUtil {

    enum class ViewMode {
        DIALOG, BOTTOM_SHEET
    }

    fun showImage(
        context: Context,
        imageUrl: String,
        mode: ViewMode = ViewMode.DIALOG,
        placeholderResId: Int? = null,
        errorResId: Int? = null
    ) {
        when (mode) {
            ViewMode.DIALOG -> showInDialog(context, imageUrl, placeholderResId, errorResId)
            ViewMode.BOTTOM_SHEET -> showInBottomSheet(context, imageUrl, placeholderResId, errorResId)
        }
    }

    private fun showInDialog(
        context: Context,
        imageUrl: String,
        placeholderResId: Int?,
        errorResId: Int?
    ) {
        val dialog = Dialog(context)
        // Must come before setContentView, because requestWindowFeature cannot be called once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_fullscreen_image)
        // A transparent background and a MATCH_PARENT layout let the content fill the screen
        // without the default dialog frame.
        dialog.window?.setBackgroundDrawable(
            android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT)
        )
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val closeButton = dialog.findViewById<ImageView>(R.id.btnClose)
        closeButton.setOnClickListener { dialog.dismiss() }

        val imageView = dialog.findViewById<ImageView>(R.id.fullscreenImageView)
        Glide.with(context)
            .load(imageUrl)
            .apply {
                // A placeholder is requested only when an id is given.
                if (placeholderResId != null) placeholder(placeholderResId)
            }
            .into(imageView)

        dialog.show()
    }

    private fun showInBottomSheet(
        context: Context,
        imageUrl: String,
        placeholderResId: Int?,
        errorResId: Int?
    ) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.dialog_fullscreen_image, null)
        val imageView = layout.findViewById<ImageView>(R.id.fullscreenImageView)

        Glide.with(context)
            .load(imageUrl)
            .apply {
                if (placeholderResId != null) placeholder(placeholderResId)
            }
            .into(imageView)

        // Here the image itself dismisses the sheet, unlike the dialog path, which uses btnClose.
        imageView.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(layout)
        bottomSheetDialog.show()
    }
}
