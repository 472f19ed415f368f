/*
 * Throttles camera frames and sends at most one at a time to text recognition and then to the
 * parser. analyze runs on the camera's analysis thread and launches the recognition work in the
 * supplied scope. The result goes to onResult and any failure goes to onError. The frame stays
 * open until that coroutine's finally block runs.
 */
package com.evbeto.web.wifiadb.scanner.camera

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.evbeto.web.scanner.ocr.OCRResult
import com.evbeto.web.scanner.parser.ParsedADBData
import com.evbeto.web.scanner.parser.WirelessDebugParser
import com.evbeto.web.wifiadb.scanner.ocr.OCRProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class FrameAnalyzer(
    private val scope: CoroutineScope,
    private val ocrProcessor: OCRProcessor,
    private val parser: WirelessDebugParser,
    private val onResult: (OCRResult, ParsedADBData) -> Unit,
    private val onError: (Throwable) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * Claimed by compareAndSet in analyze and cleared only in the launched coroutine's finally
     * block.
     */
    private val isProcessing = AtomicBoolean(false)
    /**
     * Starts at 0, so the first frame that has an image always passes the interval check.
     */
    private var lastProcessedAt = 0L

    @androidx.annotation.OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val now = System.currentTimeMillis()
        val mediaImage = imageProxy.image

        // Skip frames without an image or arriving before the OCR interval has elapsed
        if (mediaImage == null || now - lastProcessedAt < OCR_INTERVAL_MS) {
            imageProxy.close()
            return
        }

        // Only one frame is recognized at a time
        if (!isProcessing.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }

        // Set only for accepted frames. For example, if a frame is accepted at 1000 ms, frames
        // arriving before 1350 ms are dropped.
        lastProcessedAt = now
        // The rotation from the frame's metadata is passed along so recognition reads the text
        // upright.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

        scope.launch {
            try {
                val ocrResult = ocrProcessor.process(image)
                val parsed = parser.parse(ocrResult.text)
                onResult(ocrResult, parsed)
            } catch (t: Throwable) {
                onError(t)
            } finally {
                // Clearing the flag before closing means the next frame can be claimed only after
                // this one is released.
                isProcessing.set(false)
                imageProxy.close()
            }
        }
    }

    companion object {
        /**
         * Fewer than three frames per second reach recognition.
         */
        private const val OCR_INTERVAL_MS = 350L
    }
}
