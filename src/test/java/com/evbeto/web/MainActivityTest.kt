package com.evbeto.web

import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.evbeto.web.wifiadb.AndroidBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensTheWebView() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment
        val fragment = host.childFragmentManager.primaryNavigationFragment as WebViewFragment
        val root = fragment.requireView()
        assertEquals(View.GONE, root.findViewById<View>(R.id.toolbar).visibility)
        val webView = root.findViewById<WebView>(R.id.webview)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is AndroidBridge)
        assertEquals("https://app.example/live/webview", shadowOf(webView).lastLoadedUrl)
        // The README's start command runs this test: it prints what the screen shows.
        printScreen(activity.window.decorView, "")
    }

    private fun printScreen(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" }
            ?: (view as? WebView)?.let { " " + shadowOf(it).lastLoadedUrl }.orEmpty()
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) printScreen(view.getChildAt(i), "$indent  ")
    }
}
