/*
 * The steps of an enrolment, in their order.
 */
package com.evbeto.web.wifiadb.scanner.adb

enum class AdbProvisionStep {
    Pairing,
    Connecting,
    SettingDeviceOwner
}
