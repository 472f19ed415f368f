/*
 * Runs the scanner pieces under Robolectric with ML Kit set up before each test. One test hands
 * FrameAnalyzer a frame that has no image and whose other getters throw, then checks the frame is
 * closed exactly once and that neither callback fires. The other opens the sheet from the web page
 * and presses the start-scanner button, first with the camera refused and then with it granted. It
 * checks the toast, the container's visibility, the hint text and the ScannerViewModel state, then
 * dismisses the sheet.
 */
package com.evbeto.web.scanner

import android.Manifest
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.lifecycle.ViewModelProvider
import com.evbeto.web.R
import com.evbeto.web.answerPermissions
import com.evbeto.web.idle
import com.evbeto.web.initMlKit
import com.evbeto.web.launchApp
import com.evbeto.web.openSheetFromPage
import com.evbeto.web.scanner.parser.WirelessDebugParser
import com.evbeto.web.webViewFragment
import com.evbeto.web.wifiadb.scanner.camera.FrameAnalyzer
import com.evbeto.web.wifiadb.scanner.ocr.OCRProcessor
import com.evbeto.web.wifiadb.scanner.ui.ScannerState
import com.evbeto.web.wifiadb.scanner.ui.ScannerViewModel
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScannerSheetTest {

    /**
     * Runs initMlKit before each test, so the OCRProcessor built in the first test and the sheet
     * opened in the second both come after this set-up.
     */
    @Before
    fun startMlKit() = initMlKit()

    @Test
    fun aFrameWithoutAnImageIsClosedUnread() {
        var closed = 0
        var reported = false
        // Every getter except getImage and close raises an AssertionError, so the test fails if
        // the analyzer reads anything from a frame that has no image.
        val frame = object : ImageProxy {
            override fun close() { closed++ }
            override fun getImage() = null
            override fun getCropRect(): Rect = throw AssertionError("read")
            override fun setCropRect(rect: Rect?) = throw AssertionError("read")
            override fun getFormat(): Int = throw AssertionError("read")
            override fun getHeight(): Int = throw AssertionError("read")
            override fun getWidth(): Int = throw AssertionError("read")
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = throw AssertionError("read")
            override fun getImageInfo(): ImageInfo = throw AssertionError("read")
        }
        // Both callbacks set the same flag, so the assertion below covers the result path and the
        // error path alike.
        FrameAnalyzer(MainScope(), OCRProcessor(), WirelessDebugParser(), { _, _ -> reported = true }, { reported = true })
            .analyze(frame)
        // Lets any work the analyzer started on MainScope run before the counts are checked.
        idle()
        // Exactly one close: the frame is released, and it is neither left open nor closed twice.
        assertEquals(1, closed)
        assertFalse(reported)
    }

    @Test
    fun startScannerAsksForTheCamera() {
        val activity = launchApp()
        val sheet = activity.webViewFragment().openSheetFromPage()
        val view = sheet.requireView()

        view.findViewById<View>(R.id.btnStartScanner).performClick()
        idle()
        // The first click goes through the permission request, which is answered as denied; a
        // toast explains why and the scanner container stays GONE.
        activity.answerPermissions(granted = false)
        assertEquals("Camera permission is required for auto scan", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view.findViewById<View>(R.id.scannerContainer).visibility)

        // With CAMERA granted on the shadow application, the second click shows the container and
        // the scanning hint, and the view model moves to Scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        view.findViewById<View>(R.id.btnStartScanner).performClick()
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.scannerContainer).visibility)
        assertEquals("Scanning Wireless Debugging screen...", view.findViewById<TextView>(R.id.tvScannerHint).text.toString())
        // Reads the ScannerViewModel from the sheet's own ViewModelStore.
        assertEquals(ScannerState.Scanning, ViewModelProvider(sheet)[ScannerViewModel::class.java].scannerState.value)

        // Closing the sheet stops the camera and closes the recogniser.
        sheet.dismiss()
        idle()
        // A false isAdded after idle shows that the dismissal went through the fragment manager.
        assertFalse(sheet.isAdded)
    }
}
