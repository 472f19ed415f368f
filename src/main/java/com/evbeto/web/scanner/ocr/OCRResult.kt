/*
 * The text recognised in one camera frame, and each recognised word with its place in the frame.
 */
package com.evbeto.web.scanner.ocr

import android.graphics.Rect

data class OCRResult(val text: String, val elements: List<OCRTextElement>)

data class OCRTextElement(val text: String, val boundingBox: Rect?)
