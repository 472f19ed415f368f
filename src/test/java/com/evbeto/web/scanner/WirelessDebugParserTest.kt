/*
 * Checks WirelessDebugParser on text shaped like OCR output of the Wireless debugging screen and
 * its pairing dialog, and checks the messages InputValidator returns. A parse yields ParsedADBData
 * with the IP, connection port, pairing port and code, plus a fifth value. That value is 1.0 when
 * the screen and the dialog give all four fields, and 0.5 when the screen alone gives the IP and
 * connection port. The validator test pins down the order of the checks: each field's presence
 * first, then each field's validity.
 */
package com.evbeto.web.scanner

import com.evbeto.web.scanner.parser.ParsedADBData
import com.evbeto.web.scanner.parser.WirelessDebugParser
import com.evbeto.web.wifiadb.scanner.validator.InputValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WirelessDebugParserTest {
    private val parser = WirelessDebugParser()

    /**
     * In this text the address line under "IP address & Port" carries the connection port, 37145.
     */
    private val wirelessDebuggingScreen = """
        Wireless debugging
        Use wireless debugging
        Device name
        Pixel 7
        IP address & Port
        192.168.1.42:37145
    """.trimIndent()

    /**
     * The dialog has its own address line; its port, 40123, is expected as the pairing port and
     * the six-digit number as the code.
     */
    private val pairingDialog = """
        Pair with device
        Wi-Fi pairing code
        482913
        IP address & Port
        192.168.1.42:40123
        Cancel
    """.trimIndent()

    @Test
    fun readsTheScreenWithThePairingDialogOverIt() {
        // Screen and dialog form one text: the expected data takes 37145 from the first address
        // line and 40123 from the second.
        val data = parser.parse(wirelessDebuggingScreen + "\n\n" + pairingDialog)
        assertEquals(ParsedADBData("192.168.1.42", 37145, 40123, "482913", 1.0f), data)
        assertTrue(data.isComplete())
    }

    @Test
    fun theWirelessDebuggingScreenAloneGivesTheConnectionPort() {
        val data = parser.parse(wirelessDebuggingScreen)
        // Without the dialog the pairing fields stay null, the fifth value is 0.5 and isComplete
        // is false.
        assertEquals(ParsedADBData("192.168.1.42", 37145, null, null, 0.5f), data)
        assertFalse(data.isComplete())
    }

    @Test
    fun invalidAddressesAndPortsArePassedOver() {
        val data = parser.parse("IP address & Port\n300.1.2.3:37145\n192.168.1.42:99999\n192.168.1.7:5555")
        assertEquals("192.168.1.7", data.ipAddress)
        assertEquals(5555, data.connectionPort)
        assertNull(data.pairingPort)
    }

    @Test
    fun inputValidatorChecksInOrder() {
        val valid = ParsedADBData("192.168.1.42", 37145, 40123, "482913", 1f)
        assertNull(InputValidator.validate(valid))
        assertEquals("IP address not found", InputValidator.validate(ParsedADBData(null, null, null, null, 0f)))
        // Connection port and pairing port both missing reports the connection port, so that check
        // comes first.
        assertEquals("Connection port not found", InputValidator.validate(valid.copy(connectionPort = null, pairingPort = null)))
        assertEquals("Pairing port not found", InputValidator.validate(valid.copy(pairingPort = null, pairingCode = null)))
        // A malformed IP next to a missing code still reports the code, so the presence checks
        // precede the validity checks.
        assertEquals("Pairing code not found", InputValidator.validate(valid.copy(pairingCode = null, ipAddress = "x")))
        assertEquals("Invalid IP address detected", InputValidator.validate(valid.copy(ipAddress = "10.0.0", connectionPort = 0)))
        assertEquals("Invalid IP address detected", InputValidator.validate(valid.copy(ipAddress = "10.0.0.256")))
        assertEquals("Invalid connection port detected", InputValidator.validate(valid.copy(connectionPort = 0, pairingPort = 70000)))
        assertEquals("Invalid pairing port detected", InputValidator.validate(valid.copy(pairingPort = 70000, pairingCode = "1")))
        // The six-digit 482913 passes, while both five and seven digits fail.
        assertEquals("Invalid pairing code detected", InputValidator.validate(valid.copy(pairingCode = "12345")))
        assertEquals("Invalid pairing code detected", InputValidator.validate(valid.copy(pairingCode = "1234567")))
    }
}
