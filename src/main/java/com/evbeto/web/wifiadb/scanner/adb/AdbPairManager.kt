/*
 * Enrols a phone from parsed Wireless Debugging data: pairs on the pairing port, connects on the
 * connection port, then makes the DPC app device owner with dpm over a shell stream. Each step is
 * reported to onState before it starts; the first step that fails ends the run with its reason.
 */
package com.evbeto.web.wifiadb.scanner.adb

import com.evbeto.web.scanner.parser.ParsedADBData
import com.evbeto.web.wifiadb.DPC_APP_DEVICE_OWNER_COMPONENT
import com.evbeto.web.wifiadb.DPC_APP_PACKAGE
import com.evbeto.web.wifiadb.connectDevice
import com.evbeto.web.wifiadb.pairDeviceCoroutine
import com.evbeto.web.wifiadb.scanner.ui.ScannerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class AdbPairManager {

    /** Expects data that passed InputValidator. */
    suspend fun provision(data: ParsedADBData, onState: (ScannerState) -> Unit): AdbProvisionResult {
        val ipAddress = data.ipAddress!!
        // Both step functions return only after their callback has run.
        var outcome = false to ""

        onState(ScannerState.Pairing)
        pairDeviceCoroutine({ outcome = it }, data.pairingPort!!, data.pairingCode!!, ipAddress)
        if (!outcome.first) return AdbProvisionResult.Error(outcome.second)

        onState(ScannerState.Connecting)
        connectDevice({ outcome = it }, ipAddress, data.connectionPort!!)
        if (!outcome.first) return AdbProvisionResult.Error(outcome.second)

        onState(ScannerState.SettingDeviceOwner)
        return try {
            val output = withContext(Dispatchers.IO) {
                val stream = AdbConnectionManager.getInstance()
                    .openStream("shell:dpm set-device-owner $DPC_APP_PACKAGE/$DPC_APP_DEVICE_OWNER_COMPONENT")
                try {
                    stream.openInputStream().readBytes().decodeToString().trim()
                } finally {
                    stream.close()
                }
            }
            if (output.startsWith("Success")) AdbProvisionResult.Success(output) else AdbProvisionResult.Error(output)
        } catch (e: IOException) {
            AdbProvisionResult.Error(e.message ?: "Failed to set device owner")
        }
    }
}
