/*
 * Lists the stages of the scan-to-device-owner flow as singleton objects, with only Error carrying
 * a message to display.
 */
package com.evbeto.web.wifiadb.scanner.ui

sealed class ScannerState {
    data object Idle : ScannerState()
    data object Scanning : ScannerState()
    data object Parsing : ScannerState()
    data object Pairing : ScannerState()
    data object Connecting : ScannerState()
    data object SettingDeviceOwner : ScannerState()
    data object Success : ScannerState()
    data class Error(val message: String) : ScannerState()
}
