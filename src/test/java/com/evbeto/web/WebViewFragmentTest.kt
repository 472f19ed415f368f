/*
 * Drives WebViewFragment's web view clients on a freshly launched MainActivity for each test: link
 * routing by scheme, popup windows, file input with camera capture, camera and microphone requests
 * from the page, back navigation, and opening the ADB enrolment sheet. Robolectric's shadows
 * record each started activity and permission request. nextStarted and answerPermissions read
 * those records back and play the user's answer.
 */
package com.evbeto.web

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var fragment: WebViewFragment
    private lateinit var webView: WebView

    @Before
    fun launch() {
        activity = launchApp()
        fragment = activity.webViewFragment()
        webView = fragment.webView()
    }

    /**
     * Removes and returns the oldest recorded activity start, or null when none is left, so each
     * check sees only the starts since the last call.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /**
     * Registers an activity in another package for this exact action and data, so the intent
     * counts as handled.
     */
    private fun handles(action: String, uri: Uri? = null) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(action, uri),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "Other" } }
    )

    @Test
    fun linksStayInTheViewOrLeaveByTheirScheme() {
        val client = shadowOf(webView).webViewClient
        @Suppress("DEPRECATION")
        fun open(url: String) = client.shouldOverrideUrlLoading(webView, url)

        // false means the web view loads the page itself: http and https pages of app.example stay
        // in the view.
        assertFalse(open("https://app.example/page"))
        assertFalse(open("http://app.example/page"))
        assertTrue(open("localcdn://bundle.js"))
        assertNull(nextStarted())

        // Each of these leaves as an ACTION_VIEW intent carrying the URL unchanged, the WhatsApp
        // https links included.
        for (url in listOf("https://wa.me/123", "https://chat.whatsapp.com/abc", "whatsapp://send?text=hi",
            "mailto:a@b.example", "sms:123", "geo:0,0", "market://details?id=x", "other://thing")) {
            assertTrue(url, open(url))
            val intent = nextStarted()
            assertEquals(url, Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }

        // tel links open the dialer with ACTION_DIAL rather than ACTION_VIEW.
        assertTrue(open("tel:123"))
        nextStarted().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:123", it.dataString) }

        // A named component is dropped: only browsable targets may answer a page.
        assertTrue(open("intent://scan/#Intent;scheme=zxing;package=com.scanner;component=com.evbeto.web/.MainActivity;end"))
        nextStarted().let {
            assertEquals("com.scanner", it.`package`); assertEquals("zxing://scan/", it.dataString)
            assertNull(it.component); assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE))
        }

        // Nothing handles the target: its browser_fallback_url opens instead.
        shadowOf(app).checkActivities(true)
        // With activity checks on, only the fallback https URL resolves, so the target in package
        // com.none has no handler.
        handles(Intent.ACTION_VIEW, Uri.parse("https://fallback.example/"))
        assertTrue(open("intent://scan/#Intent;scheme=zxing;package=com.none;S.browser_fallback_url=https%3A%2F%2Ffallback.example%2F;end"))
        nextStarted().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://fallback.example/", it.dataString) }
    }

    @Test
    fun popupWindowsLoadInTheMainViewOrLeave() {
        // The transport carries the popup web view back through message.obj.
        val transport = webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        // Not a dialog, and the user gesture is true; returning true means a popup window was
        // made.
        assertTrue(shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, message))
        val popup = transport.webView
        @Suppress("DEPRECATION")
        fun open(url: String) = shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, url)

        // An https load in the popup is taken over by the main view, and the popup itself loads
        // nothing.
        assertTrue(open("https://app.example/popup"))
        assertEquals("https://app.example/popup", shadowOf(webView).lastLoadedUrl)
        // Other schemes leave through an activity, as they do in the main view, and the main
        // view's URL stays as it was.
        assertTrue(open("mailto:a@b.example"))
        assertEquals("mailto:a@b.example", nextStarted().dataString)
        assertEquals("https://app.example/popup", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Builds chooser parameters for a multiple-file input with the given accept types and capture
     * off.
     */
    private fun fileInput(vararg accept: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN_MULTIPLE
        override fun getAcceptTypes() = arrayOf(*accept)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
    }

    @Test
    fun fileInputGetsPickedOrCapturedFiles() {
        handles(MediaStore.ACTION_IMAGE_CAPTURE)
        val chrome = shadowOf(webView).webChromeClient
        var received: Array<Uri>? = null
        val callback = ValueCallback<Array<Uri>> { received = it }
        // Used once the camera is granted: each call starts the chooser at once, with no
        // permission request in between.
        fun choose(): Intent {
            assertTrue(chrome.onShowFileChooser(webView, callback, fileInput("image/*")))
            return shadowOf(activity).nextStartedActivityForResult.intent
        }

        // The camera permission is asked first; the chooser then offers the camera too.
        assertTrue(chrome.onShowFileChooser(webView, callback, fileInput("image/*")))
        // The first input only asks for the camera permission; the chooser starts after the
        // answer.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        activity.answerPermissions(granted = true)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        @Suppress("DEPRECATION")
        val photo = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo goes to a FileProvider URI under webview_camera, named with the
        // webview_capture_ prefix, for the camera app to write to.
        assertEquals("com.evbeto.web.fileprovider", photo.authority)
        assertTrue(photo.path!!.startsWith("/webview_camera/webview_capture_"))
        // A successful result with no data hands the page the prepared photo URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(photo), received)

        val picked = Uri.parse("content://files/1")
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), received)

        // Several picks arrive as clip data, and the page receives them in clip order.
        val several = Intent().apply {
            clipData = ClipData.newRawUri("", picked).apply { addItem(ClipData.Item(Uri.parse("content://files/2"))) }
        }
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, several)
        assertArrayEquals(arrayOf(picked, Uri.parse("content://files/2")), received)

        shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null)
        assertNull(received)
    }

    /**
     * Records what the fragment grants or denies; the origin defaults to the app's own host.
     */
    private fun pageRequest(vararg resources: String, origin: String = "https://app.example/") = object : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse(origin)
        override fun getResources() = arrayOf(*resources)
        override fun grant(resources: Array<String>) { granted = resources }
        override fun deny() { denied = true }
    }

    @Test
    fun pageCameraAndMicrophoneRequests() {
        val chrome = shadowOf(webView).webChromeClient

        // Camera and microphone requested from the app's origin prompt for both runtime
        // permissions, and nothing is granted until the answer comes.
        val asked = pageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(asked)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertNull(asked.granted)
        activity.answerPermissions(granted = true)
        assertArrayEquals(asked.resources, asked.granted)

        // The camera permission is held since the last answer, so this request is granted at once
        // without asking.
        val held = pageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(held)
        assertArrayEquals(held.resources, held.granted)
        // Another origin is denied even while the permission is held.
        val elsewhere = pageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, origin = "https://other.example/")
        chrome.onPermissionRequest(elsewhere)
        assertNull(elsewhere.granted)
        assertTrue(elsewhere.denied)

        // With the microphone revoked and the user refusing, the page's request is denied.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val refused = pageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(refused)
        activity.answerPermissions(granted = false)
        assertTrue(refused.denied)

        // A request the page cancels before the answer is neither granted nor denied when the
        // answer comes.
        val cancelled = pageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(cancelled)
        chrome.onPermissionRequestCanceled(cancelled)
        activity.answerPermissions(granted = true)
        assertNull(cancelled.granted)
        assertFalse(cancelled.denied)
    }

    @Test
    fun backGoesBackInTheWebHistoryThenLeaves() {
        // While the web view has history, back steps back in it and the activity stays. Without
        // history, the same press finishes the activity, and goBack is not called again.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageOpensTheAdbEnrolmentSheet() {
        // initMlKit runs before the bridge call that opens the sheet.
        initMlKit()
        val sheet = fragment.openSheetFromPage()
        assertTrue(sheet.dialog!!.isShowing)
    }
}
