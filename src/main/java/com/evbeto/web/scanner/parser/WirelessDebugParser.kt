package com.evbeto.web.scanner.parser

/**
 * Pulls an IPv4 address, two ports and a six-digit pairing code out of raw text, and scores how
 * complete and well-labelled the result is.
 */
class WirelessDebugParser {

    private val ipPortRegex =
        Regex("\\b((?:\\d{1,3}\\.){3}\\d{1,3})\\s*[:;]\\s*(\\d{4,5})\\b")

    private val pairingCodeRegex =
        Regex("\\b\\d{6}\\b")

    fun parse(rawText: String): ParsedADBData {
        // Blank lines are dropped before indexing, so the label window below counts only non-empty
        // lines.
        val lines = rawText.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val candidates = mutableListOf<PortCandidate>()

        lines.forEachIndexed { index, line ->
            ipPortRegex.findAll(line).forEach { match ->
                val ipAddress = match.groupValues[1]
                val port = match.groupValues[2].toIntOrNull() ?: return@forEach

                if (!isValidIp(ipAddress) || !isValidPort(port)) {
                    return@forEach
                }

                // Surrounding lines, lowercased, used to score the labels near this address
                val window = lines.subList(maxOf(0, index - 3), minOf(lines.size, index + 2))
                    .joinToString(" ")
                    .lowercase()

                candidates += PortCandidate(
                    ipAddress = ipAddress,
                    port = port,
                    labelWindow = window
                )
            }
        }

        // Picks the address seen most often across all matches, and is null when no line held a
        // valid address and port.
        val ipAddress = candidates
            .groupingBy { it.ipAddress }
            .eachCount()
            .maxByOrNull { it.value }
            ?.key

        // Takes the first standalone six-digit run in reading order.
        val pairingCode = lines
            .asSequence()
            .flatMap { pairingCodeRegex.findAll(it).map { match -> match.value } }
            .firstOrNull { code -> candidates.none { it.port.toString() == code } }

        val connectionCandidate = findConnectionCandidate(candidates)
        // The pairing choice depends on the connection choice, so this order must be kept.
        val pairingCandidate = findPairingCandidate(candidates, connectionCandidate)

        val connectionPort = connectionCandidate?.port
        val pairingPort = pairingCandidate?.port

        val found = listOf(
            ipAddress != null,
            connectionPort != null,
            pairingPort != null,
            pairingCode != null
        ).count { it }

        // Three of four fields gives 0.75, all four gives 0.86, and all four with positive labels
        // on both chosen ports gives 1.0.
        val confidence = when {
            found == 4 && hasStrongLabels(connectionCandidate, pairingCandidate) -> 1.0f
            found == 4 -> 0.86f
            else -> found / 4.0f
        }

        return ParsedADBData(
            ipAddress = ipAddress,
            connectionPort = connectionPort,
            pairingPort = pairingPort,
            pairingCode = pairingCode,
            confidence = confidence
        )
    }

    private fun hasStrongLabels(
        connectionCandidate: PortCandidate?,
        pairingCandidate: PortCandidate?
    ) = (connectionCandidate?.connectionScore ?: 0) > 0 &&
            (pairingCandidate?.pairingScore ?: 0) > 0

    private fun findConnectionCandidate(candidates: List<PortCandidate>): PortCandidate? {
        if (candidates.size > 1) {
            // With several candidates this always returns one, even if every score is 0, and on
            // ties it takes the earliest in the text.
            return candidates.maxByOrNull { it.connectionScore }
        }

        // A lone unlabelled candidate ties 0 to 0 and is treated as the connection port.
        return candidates.firstOrNull()?.takeIf { candidate ->
            candidate.connectionScore >= candidate.pairingScore
        }
    }

    private fun findPairingCandidate(
        candidates: List<PortCandidate>,
        connectionCandidate: PortCandidate?
    ): PortCandidate? {
        if (candidates.size > 1) {
            // Leaves out candidates on the connection port, so a repeated address and port cannot
            // fill both roles.
            return candidates
                .filter { connectionCandidate == null || it.port != connectionCandidate.port }
                .maxByOrNull { it.pairingScore }
        }

        // Strictly greater, so a lone candidate fills exactly one role.
        return candidates.firstOrNull()?.takeIf { candidate ->
            candidate.pairingScore > candidate.connectionScore
        }
    }

    private fun isValidIp(ipAddress: String): Boolean {
        val parts = ipAddress.split(".")

        return parts.all { part ->
            val value = part.toIntOrNull() ?: return false
            value in 0..255
        }
    }

    private fun isValidPort(port: Int): Boolean {
        return port in 1..65535
    }

    private data class PortCandidate(
        val ipAddress: String,
        val port: Int,
        val labelWindow: String
    ) {
        /**
         * Labels overlap, so a window with "ip address & port" also holds "ip address" and scores
         * 5 + 8 = 13. The score is recomputed on every read.
         */
        val connectionScore: Int
            get() = score(
                "ip address" to 5,
                "ip address & port" to 8,
                "ip address and port" to 8,
                "connected device" to 2
            )

        /**
         * "wi-fi pairing code" scores 5 + 5 = 10. The labels are lowercase to match the lowercased
         * window.
         */
        val pairingScore: Int
            get() = score(
                "pair device" to 8,
                "pairing code" to 5,
                "wi-fi pairing" to 5,
                "wifi pairing" to 5
            )

        private fun score(vararg labels: Pair<String, Int>): Int {
            return labels.sumOf { (label, weight) ->
                if (labelWindow.contains(label)) weight else 0
            }
        }
    }
}
