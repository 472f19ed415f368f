/*
 * Opens the Wi-Fi ADB help destination through the app's nav host and checks the screen under
 * Robolectric. The first test reads the title, the toolbar and the step-1 picture, opens the setup
 * sheet from the help fragment and closes it, then presses Back to return to the web view
 * destination. The second test clicks each of the four step pictures and compares the colour in
 * the full-size dialog. It then calls ImageViewerUtil directly in bottom-sheet mode, where a tap
 * on the image closes the sheet.
 */
package com.evbeto.web.wifiadb

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.evbeto.web.R
import com.evbeto.web.idle
import com.evbeto.web.initMlKit
import com.evbeto.web.launchApp
import com.evbeto.web.navHost
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelpWiFiADBFragmentTest {

    /**
     * Navigates after launch and returns the host with its primary navigation fragment, which is
     * the help fragment once idle has let the navigation finish.
     */
    private fun openHelp(): Pair<NavHostFragment, HelpWiFiADBFragment> {
        val host = launchApp().navHost()
        host.navController.navigate(R.id.navigation_help_wifi_adb)
        idle()
        return host to host.childFragmentManager.primaryNavigationFragment as HelpWiFiADBFragment
    }

    /** The picture an image view shows: each placeholder picture is one solid colour. */
    private fun ImageView.colour() = (drawable as BitmapDrawable).bitmap.getPixel(0, 0)

    @Test
    fun helpScreenShowsTheStepsOpensTheSheetAndGoesBack() {
        // ML Kit is set up before the setup sheet is opened below; the second test opens no such
        // sheet.
        initMlKit()
        val (host, help) = openHelp()
        val view = help.requireView()
        assertEquals("Wi-Fi ADB Setup", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.toolbar).visibility)
        // The step-1 picture is expected as the solid colour 0x1E88E5.
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), view.findViewById<ImageView>(R.id.ivStep1).colour())

        view.findViewById<View>(R.id.btnSetupDPCApp).performClick()
        idle()
        // The sheet is added to the help fragment's child fragment manager under the tag
        // WiFiADBBottomsheet, so that is where it is looked up.
        val sheet = help.childFragmentManager.findFragmentByTag("WiFiADBBottomsheet") as WiFiADBBottomsheet
        assertTrue(sheet.dialog!!.isShowing)
        sheet.dismiss()
        idle()

        view.findViewById<View>(R.id.btnBack).performClick()
        idle()
        // Back leads to the web view destination.
        assertEquals(R.id.navigation_webview, host.navController.currentDestination!!.id)
    }

    @Test
    fun stepPicturesOpenFullSizeInBothViewerModes() {
        val (_, help) = openHelp()
        // Maps each step picture to the colour its full-size view must show.
        val steps = mapOf(
            R.id.ivStep1 to Color.rgb(0x1E, 0x88, 0xE5),
            R.id.ivStep2 to Color.rgb(0x43, 0xA0, 0x47),
            R.id.ivStep3 to Color.rgb(0xFB, 0x8C, 0x00),
            R.id.ivStep4 to Color.rgb(0x8E, 0x24, 0xAA)
        )
        for ((step, colour) in steps) {
            help.requireView().findViewById<View>(step).performClick()
            idle()
            // Each click opens a new dialog, so the latest one belongs to this step; Close must
            // hide it before the next step is clicked.
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(colour, dialog.findViewById<ImageView>(R.id.fullscreenImageView).colour())
            dialog.findViewById<View>(R.id.btnClose).performClick()
            assertFalse(dialog.isShowing)
        }

        // Shows img_switch_wireless_adb_2 in BOTTOM_SHEET mode directly; its expected colour is
        // the same as step 3's.
        ImageViewerUtil.showImage(help.requireContext(), "", ImageViewerUtil.ViewMode.BOTTOM_SHEET, R.drawable.img_switch_wireless_adb_2)
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val image = sheet.findViewById<ImageView>(R.id.fullscreenImageView)!!
        assertEquals(Color.rgb(0xFB, 0x8C, 0x00), image.colour())
        // In this mode a tap on the image itself dismisses the sheet.
        image.performClick()
        assertFalse(sheet.isShowing)
    }
}
