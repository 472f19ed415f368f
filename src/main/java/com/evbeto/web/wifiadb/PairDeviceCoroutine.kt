/*
 * Runs one ADB pairing attempt through pairDeviceAttempt using the shared AdbConnectionManager,
 * and turns any exception into a false result on pairCallback.
 */
package com.evbeto.web.wifiadb

import android.util.Log
import com.evbeto.web.wifiadb.scanner.adb.AdbConnectionManager
import kotlinx.coroutines.coroutineScope

internal suspend fun pairDeviceCoroutine(
    pairCallback: (Pair<Boolean, String>) -> Unit,
    port: Int,
    pairingCode: String,
    ipAddress: String
) {
    val tag = "ADB_PAIRING"

    try {
        val connectionManager = AdbConnectionManager.getInstance()

        // This returns only once the attempt finishes, and an exception from it reaches the catch
        // below.
        coroutineScope {
            pairDeviceAttempt(
                tag = tag,
                ipAddress = ipAddress,
                port = port,
                pairingCode = pairingCode,
                connectionManager = connectionManager,
                pairCallback = pairCallback
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e(tag, "Pairing failed: ${e.message}")

        // A null message falls back to a text built from the port and pairing code, for example
        // [5555:123456].
        pairCallback(
            Pair(
                false,
                e.message ?: "Failed to Connect with [$port:$pairingCode]"
            )
        )
    }
}
