package com.evbeto.web

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.evbeto.web.wifiadb.AndroidBridge
import com.evbeto.web.wifiadb.WiFiADBBottomsheet
import com.google.mlkit.common.internal.MlKitInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Launches MainActivity through the manifest's launcher intent, as Android does. */
fun launchApp(): MainActivity {
    val context = RuntimeEnvironment.getApplication()
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
}

fun MainActivity.navHost() =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment

fun MainActivity.webViewFragment() = navHost().childFragmentManager.primaryNavigationFragment as WebViewFragment

fun WebViewFragment.webView(): WebView = requireView().findViewById(R.id.webview)

private var mlKitStarted = false

/** The host step Android does once a process and Robolectric does not: ML Kit's init provider. */
fun initMlKit() {
    if (mlKitStarted) return
    Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.evbeto.web.mlkitinitprovider")
    mlKitStarted = true
}

/** The page calls Android.startADBEnrollment(), as the web app does. */
fun WebViewFragment.openSheetFromPage(): WiFiADBBottomsheet {
    (shadowOf(webView()).getJavascriptInterface("Android") as AndroidBridge).startADBEnrollment()
    idle()
    return childFragmentManager.findFragmentByTag("WiFiADBBottomsheet") as WiFiADBBottomsheet
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper, its clock too, until condition holds (work on other threads posts back to it). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Answers the activity's last permission request, as the user would. */
fun Activity.answerPermissions(granted: Boolean) {
    val request = shadowOf(this).lastRequestedPermission
    if (granted) shadowOf(application).grantPermissions(*request.requestedPermissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    // Android clears the activity's current request as it delivers the answer.
    ReflectionHelpers.setField(this, "mHasCurrentPermissionsRequest", false)
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    idle()
}
