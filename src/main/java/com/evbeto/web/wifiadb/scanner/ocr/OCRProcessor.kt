/*
 * Wraps ML Kit's default Latin text recognizer in a suspend call. The call returns the full
 * recognized text and every word-level element with its bounding box. Each instance creates one
 * recognizer client, which it keeps until close releases it.
 */
package com.evbeto.web.wifiadb.scanner.ocr

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.evbeto.web.scanner.ocr.OCRResult
import com.evbeto.web.scanner.ocr.OCRTextElement
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class OCRProcessor {
    private val recognizer: TextRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    /**
     * Suspends until the recognition task reports success or failure. The isActive checks keep a
     * cancelled caller from being resumed.
     */
    suspend fun process(image: InputImage): OCRResult = suspendCancellableCoroutine { continuation ->
        val task = recognizer.process(image)

        // Flattens blocks into lines and lines into elements, keeping the order in which
        // recognition returned them.
        task.addOnSuccessListener { visionText ->
            val elements = visionText.textBlocks
                .flatMap { it.lines }
                .flatMap { line -> line.elements }
                .map { element ->
                    OCRTextElement(
                        element.text,
                        element.boundingBox
                    )
                }

            if (continuation.isActive) {
                continuation.resume(
                    OCRResult(
                        visionText.text,
                        elements
                    )
                )
            }
        }.addOnFailureListener { error ->
            if (continuation.isActive) {
                continuation.resumeWithException(error)
            }
        }
    }

    /**
     * Call this once scanning ends, after the last process call has finished.
     */
    fun close() {
        recognizer.close()
    }
}
