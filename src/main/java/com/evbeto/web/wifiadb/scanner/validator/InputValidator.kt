/*
 * Checks parsed connection data in a fixed order and returns the first failure message, or null
 * when every check passes. Format checks run only after all four fields were found non-null.
 */
package com.evbeto.web.wifiadb.scanner.validator

import com.evbeto.web.scanner.parser.ParsedADBData

/**
 * Validates the parsed ADB connection data.
 */
object InputValidator {

    /**
     * Validates the parsed ADB data.
     * Returns an error message if invalid, or null if valid.
     */
    fun validate(data: ParsedADBData): String? {
        // Only the first problem is reported, so with the IP present and both ports null the
        // caller sees only the connection port message.
        if (data.ipAddress == null) return "IP address not found"
        if (data.connectionPort == null) return "Connection port not found"
        if (data.pairingPort == null) return "Pairing port not found"
        if (data.pairingCode == null) return "Pairing code not found"

        // Strict IP validation
        if (!isValidIp(data.ipAddress)) {
            return "Invalid IP address detected"
        }

        // Strict Port validation
        val connPort = data.connectionPort
        val pairPort = data.pairingPort
        if (connPort !in 1..65535) return "Invalid connection port detected"
        if (pairPort !in 1..65535) return "Invalid pairing port detected"

        // Code must be exactly 6 digits
        if (!Regex("\\d{6}").matches(data.pairingCode)) {
            // matches requires the whole string to fit, so "12345" and "1234567" both fail.
            return "Invalid pairing code detected"
        }

        return null // Valid
    }

    /**
     * Needs exactly four dot-separated numbers in 0..255, so "10.0.0" fails the count and
     * "10.0..1" fails parsing.
     */
    private fun isValidIp(ip: String): Boolean {
        val parts = ip.split(".")
        if (parts.size != 4) return false
        for (part in parts) {
            val num = part.toIntOrNull() ?: return false
            if (num !in 0..255) return false
        }
        return true
    }
}
