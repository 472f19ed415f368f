/*
 * How an enrolment ended: the phone's device owner set, or the reason of the step that failed.
 */
package com.evbeto.web.wifiadb.scanner.adb

sealed class AdbProvisionResult {
    data class Success(val message: String) : AdbProvisionResult()
    data class Error(val message: String) : AdbProvisionResult()
}
