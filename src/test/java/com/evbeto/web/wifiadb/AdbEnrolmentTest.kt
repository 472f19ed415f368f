/*
 * Fills in the sheet's pairing form and presses Pair against a StandInPhone on 127.0.0.1. The
 * phone is created before each test with free ports and the code 123456, and closed after it.
 * Tests a to c stop at the sheet's own checks: empty fields, code format, Wi-Fi network, and a
 * long press with no device connected. Tests d to f reach the phone. In d the hint steps through
 * to Device Ready and the phone records a device owner. In e a wrong code shows the phone's reason
 * and pairing can be retried. In f a second enrolment shows dpm's refusal.
 */
package com.evbeto.web.wifiadb

import adbstandin.StandInPhone
import android.content.ClipboardManager
import android.net.wifi.WifiManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.evbeto.web.R
import com.evbeto.web.WebViewFragment
import com.evbeto.web.idle
import com.evbeto.web.initMlKit
import com.evbeto.web.launchApp
import com.evbeto.web.openSheetFromPage
import com.evbeto.web.waitUntil
import com.evbeto.web.webViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** The ADB connection is one per process: only the last tests (by name) connect. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdbEnrolmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var phone: StandInPhone
    private lateinit var sheet: WiFiADBBottomsheet

    private lateinit var page: WebViewFragment

    @Before
    fun openSheet() {
        // Port 0 lets the system choose free ports, which are read back through pairingPort and
        // connectionPort; 123456 is the code the phone compares against.
        phone = StandInPhone(0, 0, "123456")
        initMlKit()
        page = launchApp().webViewFragment()
        sheet = page.openSheetFromPage()
    }

    @After
    fun stopPhone() = phone.close()

    private fun text(id: Int) = sheet.requireView().findViewById<TextView>(id)

    /**
     * The ports are Any so that tests can pass either the phone's Int ports or empty strings; idle
     * runs the click's main-thread work before the caller reads the toast.
     */
    private fun pair(ip: String, port: Any, code: String, pairingPort: Any) {
        text(R.id.tvIPAddress).text = ip
        text(R.id.tvPort).text = port.toString()
        text(R.id.tvPairingCode).text = code
        text(R.id.tvPairingPort).text = pairingPort.toString()
        text(R.id.btnPair).performClick()
        idle()
    }

    private fun pairWithPhone(code: String) = pair("127.0.0.1", phone.connectionPort(), code, phone.pairingPort())

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun hint() = text(R.id.tvScannerHint).text.toString()

    @Test
    fun a_eachEmptyFieldIsPromptedInTurn() {
        pair("", "", "", "")
        assertEquals("Please enter IP Address", toast())
        pair("127.0.0.1", "", "", "")
        assertEquals("Please enter Port", toast())
        pair("127.0.0.1", "5555", "", "")
        assertEquals("Please enter Pairing Code", toast())
        pair("127.0.0.1", "5555", "123456", "")
        assertEquals("Please enter Pairing Port", toast())
    }

    @Test
    fun b_inputIsCheckedBeforeEnrolment() {
        // A five-digit code is refused with the same message InputValidator gives for it.
        pairWithPhone("12345")
        assertEquals("Invalid pairing code detected", toast())

        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        pairWithPhone("123456")
        assertEquals("Both devices must be on same WiFi network.", toast())
        assertEquals("", hint())
        assertNull(phone.deviceOwner())
    }

    @Test
    fun c_longPressOnPairWhileNotConnected() {
        text(R.id.btnPair).performLongClick()
        // The toast for a long press with no connection may arrive after more than one idle, so
        // the test waits for it.
        waitUntil { toast() == "Not connected to any device" }
    }

    @Test
    fun d_validInputEnrolsThePhone() {
        val hints = mutableListOf<String>()
        // Records each distinct hint in order and drops repeats, so the assertion checks the
        // sequence of stages, not how often each stage was set.
        text(R.id.tvScannerHint).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (hints.lastOrNull() != s.toString()) hints += s.toString()
            }
        })
        pairWithPhone("123456")
        // The sheet dismisses itself after enrolment; once it has, every stage has shown its hint.
        waitUntil { !sheet.isAdded }
        assertEquals(listOf("Pairing...", "Connecting...", "Setting up device...", "Device Ready"), hints)
        assertTrue(toast(), toast().startsWith("Success: Device owner set"))
        // The phone stores the component passed to dpm set-device-owner.
        assertEquals("com.client.evbeto/com.client.evbeto.receivers.DeviceOwnerReceiver", phone.deviceOwner())
    }

    @Test
    fun e_wrongPairingCodeShowsThePhonesReasonThenPairAgain() {
        // With 654321 the phone answers with a failure reason; the sheet puts that reason in the
        // hint, the toast and the clipboard.
        pairWithPhone("654321")
        waitUntil { hint() == "Wrong pairing code" }
        assertEquals("Wrong pairing code", toast())
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("Wrong pairing code", clipboard.primaryClip!!.getItemAt(0).text)

        // The same sheet then pairs with the right code, so a failed attempt leaves the form
        // usable.
        pairWithPhone("123456")
        waitUntil { hint() == "Device Ready" }
        assertEquals("com.client.evbeto/com.client.evbeto.receivers.DeviceOwnerReceiver", phone.deviceOwner())
    }

    @Test
    fun f_aPhoneWithAnOwnerShowsDpmsRefusal() {
        // The first enrolment sets the owner; a second sheet on the same phone gets the phone's
        // IllegalStateException line, which the hint shows.
        pairWithPhone("123456")
        waitUntil { !sheet.isAdded }
        sheet = page.openSheetFromPage()
        pairWithPhone("123456")
        waitUntil { hint().startsWith("java.lang.IllegalStateException") }
        assertTrue(hint(), hint().endsWith("is already set."))
    }
}
