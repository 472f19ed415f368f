/*
 * Checks the shared ADB connection, then sends a devices request over a new stream and logs the
 * reply bytes, or shows a toast on the bottomsheet when there is no connection.
 */
package com.evbeto.web.wifiadb

import android.util.Log
import com.evbeto.web.wifiadb.scanner.adb.AdbConnectionManager

suspend fun getConnectedDevices(tag: String, bottomsheet: WiFiADBBottomsheet) {
    Log.e(tag, "getting connected devices... ")
    val manager = AdbConnectionManager.getInstance()
    if (manager.isConnected()) {
        // Send the "devices" request and log the first 8 bytes of the reply
        val adbStream = manager.openStream("")
        try {
            adbStream.write("devices".toByteArray(), 0, 7)

            val response = ByteArray(8)
            // read fills at most 8 bytes, and any it doesn't fill stay zero.
            adbStream.openInputStream().use { it.read(response) }
            for ((index,res) in response.withIndex())
                Log.e(tag, "getConnectedDevices [$res]: $index")
        } finally {
            adbStream.close()
        }
    }else {
        bottomsheet.launchOnMain {  bottomsheet.requireContext().showToast("Not connected to any device") }
    }
}
