/*
 * Pairs with the phone's Wireless Debugging pairing port off the main thread and reports the
 * outcome to pairCallback. A refusal from the phone is thrown to the caller with its reason.
 */
package com.evbeto.web.wifiadb

import android.util.Log
import com.evbeto.web.wifiadb.scanner.adb.AdbConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pairDeviceAttempt(
    tag: String,
    ipAddress: String,
    port: Int,
    pairingCode: String,
    connectionManager: AdbConnectionManager,
    pairCallback: (Pair<Boolean, String>) -> Unit
) {
    val paired = withContext(Dispatchers.IO) { connectionManager.pair(ipAddress, port, pairingCode) }
    Log.e(tag, "paired: $paired")
    pairCallback(paired to if (paired) "Paired with $ipAddress:$port" else "Unable to pair with $ipAddress:$port")
}
