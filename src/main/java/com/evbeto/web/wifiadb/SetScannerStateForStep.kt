/*
 * Maps each ADB provisioning step to the matching scanner state and shows that state on the bottom
 * sheet.
 */
package com.evbeto.web.wifiadb

import com.evbeto.web.wifiadb.scanner.adb.AdbProvisionStep
import com.evbeto.web.wifiadb.scanner.ui.ScannerState

internal fun setScannerStateForStep(
    bottomsheet: WiFiADBBottomsheet,
    step: AdbProvisionStep
) {
    // This when is an expression with no else branch, so it must cover every step and an unmapped
    // new step will not compile.
    val state = when (step) {
        AdbProvisionStep.Pairing -> ScannerState.Pairing
        AdbProvisionStep.Connecting -> ScannerState.Connecting
        AdbProvisionStep.SettingDeviceOwner -> ScannerState.SettingDeviceOwner
    }
    bottomsheet.setScannerState(state)
}
