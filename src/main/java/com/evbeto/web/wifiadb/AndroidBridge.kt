/*
 * Exposes a JavaScript interface, registered under the name held in BRIDGE_NAME, so page script
 * can call startADBEnrollment, which runs the supplied callback.
 */
package com.evbeto.web.wifiadb

import android.util.Log
import android.webkit.JavascriptInterface

class AndroidBridge(private val onStartAdbConnection: () -> Unit) {

    @JavascriptInterface
    fun startADBEnrollment() {
        Log.e(">>>>>>>>>", "startADBEnrollment: ")
        onStartAdbConnection()
    }

    companion object {
        const val BRIDGE_NAME = "Android"
    }
}
