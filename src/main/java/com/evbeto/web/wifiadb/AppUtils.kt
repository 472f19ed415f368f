/*
 * Extension helpers for toasts, MD5 digests, string casing, share intents and view visibility.
 * Each function stands alone and shares no state with the others.
 */
package com.evbeto.web.wifiadb

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

fun Context.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    val toast = Toast.makeText(this, msg, duration)
    toast.show()
    Log.e(">>>>>>>>", "showToast: $msg")
    val timer: Handler = Handler(Looper.getMainLooper())
    // A custom duration in milliseconds below 2000 cancels the toast early
    if (duration < 2000 && duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
        timer.postDelayed({ toast.cancel() }, duration.toLong())
    }
}

@Throws(NoSuchAlgorithmException::class)
fun String.shortHashBase64(): String {
    // Returns the 16-byte MD5 digest as URL-safe Base64 without padding or line breaks, so the
    // result is always 22 characters.
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray(Charsets.UTF_8))
    return Base64.encodeToString(bytes, Base64.DEFAULT or Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
}

fun String.convertToMD5(): String {
    return try {
        val md = MessageDigest.getInstance("MD5")
        val array = md.digest(this.toByteArray())
        val sb = StringBuilder()
        for (aByte in array) {
            // OR-ing with 0x100 forces a three-digit hex string, and substring(1, 3) drops the
            // leading 1 to keep a zero-padded pair. For example, byte 0x0A becomes "10a" and then
            // "0a".
            sb.append(Integer.toHexString(aByte.toInt() and 0xFF or 0x100).substring(1, 3))
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        throw RuntimeException(e)
    }
}

/**
 * Lowercases the whole string, then uppercases only its first character, so "hELLO wORLD" becomes
 * "Hello world".
 */
fun String.camelCase() = lowercase().replaceFirstChar {
    if (it.isLowerCase()) it.titlecase(
        Locale.getDefault()
    ) else it.toString()
}

fun String.toShareIntent() = Intent(Intent.ACTION_SEND).apply {
    putExtra(Intent.EXTRA_TEXT, this@toShareIntent)
    type = "text/plain"
}

fun View.show(isVisible: Boolean?) {
    // A null argument hides the view, the same as false.
    visibility = if (isVisible == true) View.VISIBLE else View.GONE
}
