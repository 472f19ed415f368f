/*
 * Launches the app through its launcher intent under Robolectric and checks the screen it opens:
 * the shared toolbar is hidden, JavaScript is on with an AndroidBridge under the name Android, and
 * the start URL is loaded.
 */
package com.evbeto.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.evbeto.web.wifiadb.AndroidBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensTheWebView() {
        val activity = launchApp()
        val fragment = activity.webViewFragment()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.toolbar).visibility)
        val webView = fragment.webView()
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is AndroidBridge)
        assertEquals("https://app.example/live/webview", shadowOf(webView).lastLoadedUrl)
        // The README's start command runs this test: it prints what the screen shows.
        printScreen(activity.window.decorView, "")
    }

    /**
     * Walks the view tree depth first and skips hidden views along with their children. It prints
     * one line per view: the class, the id name when there is one, and the text or the last loaded
     * URL.
     */
    private fun printScreen(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Ids of 0 or below, such as View.NO_ID, have no resource entry name, and looking one up
        // would throw.
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" }
            ?: (view as? WebView)?.let { " " + shadowOf(it).lastLoadedUrl }.orEmpty()
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printScreen(view.getChildAt(i), "$indent  ")
    }
}
