/*
 * Draws a camera-scanner overlay: a fixed rounded frame inset from the view edges, plus green
 * outlines for detected regions passed in through updateBoxes. Boxes are drawn in this view's
 * pixel coordinates exactly as given, so callers must map them into this view's space first.
 */
package com.evbeto.web.scanner.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class ScannerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
        alpha = 190
    }

    private val detectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(61, 220, 132)
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    private var boxes: List<Rect> = emptyList()

    fun updateBoxes(newBoxes: List<Rect>) {
        boxes = newBoxes
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For a 1000x2000 view, the frame spans x 80..920 and y 320..1680: an 8% side inset and a
        // 16% margin at top and bottom.
        val inset = width * 0.08f
        val top = height * 0.16f
        val bottom = height - top
        canvas.drawRoundRect(inset, top, width - inset, bottom, 18f, 18f, framePaint)

        // Only the first twelve boxes are drawn, and any extra ones are ignored.
        boxes.take(MAX_BOXES).forEach { box ->
            canvas.drawRoundRect(
                box.left.toFloat(),
                box.top.toFloat(),
                box.right.toFloat(),
                box.bottom.toFloat(),
                8f,
                8f,
                detectedPaint
            )
        }
    }

    companion object {
        private const val MAX_BOXES = 12
    }
}
