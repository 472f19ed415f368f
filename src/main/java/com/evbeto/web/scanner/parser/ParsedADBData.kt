/*
 * What one reading of the Wireless Debugging screen found: each field is null until seen, and
 * confidence tells how complete and well labelled the reading was.
 */
package com.evbeto.web.scanner.parser

data class ParsedADBData(
    val ipAddress: String?,
    val connectionPort: Int?,
    val pairingPort: Int?,
    val pairingCode: String?,
    val confidence: Float
) {
    fun isComplete() =
        ipAddress != null && connectionPort != null && pairingPort != null && pairingCode != null
}
