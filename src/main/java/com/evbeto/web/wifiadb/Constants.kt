/*
 * Fixed web page address, plus the package and receiver component names of the device-owner app.
 */
package com.evbeto.web.wifiadb

const val WEBVIEW_URL = "https://app.example/live/webview"
const val DPC_APP_PACKAGE = "com.client.evbeto"
const val DPC_APP_DEVICE_OWNER_COMPONENT = "com.client.evbeto.receivers.DeviceOwnerReceiver"
