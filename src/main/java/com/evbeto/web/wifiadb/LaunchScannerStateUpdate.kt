/*
 * Posts a scanner state update for a provisioning step onto the main dispatcher within the given
 * scope, and returns without waiting for it.
 */
package com.evbeto.web.wifiadb

import com.evbeto.web.wifiadb.scanner.adb.AdbProvisionStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun launchScannerStateUpdate(
    scope: CoroutineScope,
    bottomsheet: WiFiADBBottomsheet,
    step: AdbProvisionStep
) {
    scope.launch(Dispatchers.Main) {
        setScannerStateForStep(bottomsheet, step)
    }
}
