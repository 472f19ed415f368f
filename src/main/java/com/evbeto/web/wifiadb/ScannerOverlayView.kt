/*
 * Draws a fixed white rounded guide frame inset from the view edges, then green outlines for
 * whatever rectangles the caller last supplied. Callers push new rectangles through updateBoxes,
 * which swaps the stored list and requests a redraw, so the next onDraw paints the latest set.
 */
package com.evbeto.web.wifiadb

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

        // Margins scale with the view's size, so a 1000x2000 view gets a frame from (80, 320) to
        // (920, 1680).
        val horizontalMargin = width * 0.08f
        val verticalMargin = height * 0.16f
        canvas.drawRoundRect(
            horizontalMargin,
            verticalMargin,
            width - horizontalMargin,
            height - verticalMargin,
            18f,
            18f,
            framePaint,
        )

        // Only the first MAX_BOXES rectangles are drawn, and their coordinates are used unscaled
        // as view pixels.
        boxes.take(MAX_BOXES).forEach { rect ->
            canvas.drawRoundRect(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                8f,
                8f,
                detectedPaint,
            )
        }
    }

    companion object {
        private const val MAX_BOXES = 12
    }
}
