/*
 * Connects the shared AdbConnectionManager to ipAddress:port on the IO dispatcher and reports the
 * result to connectionCallback on the main dispatcher, as a success flag paired with a message.
 */
package com.evbeto.web.wifiadb

import android.util.Log
import com.evbeto.web.wifiadb.scanner.adb.AdbConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun connectDevice(
    connectionCallback: (Pair<Boolean,String>) -> Unit,
    ipAddress: String,
    port: Int
) {
    val tag = "ADB_CONNECTING"
    try {
        val manager = AdbConnectionManager.getInstance()
        // coroutineScope waits for both launches, so this returns only after the callback has run,
        // and an exception from either is rethrown here into the catch.
        coroutineScope {
            launch(Dispatchers.IO) {
                val connect = manager.connect(ipAddress, port)
                val isConnected = manager.isConnected()
                Log.e(tag, "isConnected: $connect : $isConnected")
                // Report the result back on the main thread
                launch(Dispatchers.Main) {
                    connectionCallback(isConnected to if (isConnected) "Connected successfully" else "Failed to connect")
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e(tag, "Pairing failed: ${e.message}")
        // On this path the callback runs on the caller's dispatcher.
        connectionCallback(false to (e.message?: "Failed to Connect with [$ipAddress:$port]"))
    }
}
