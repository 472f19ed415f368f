/*
 * Hosts a single WebView that loads WEBVIEW_URL and connects the page to Android features: file
 * uploads with an optional camera capture, camera and microphone grants, new-window requests, and
 * links that must leave the WebView. The two client classes pass each WebView event to fragment
 * methods. Those methods keep in-flight state in the nullable fields and clear it once a result is
 * delivered or the view is destroyed. An upload runs through handleFileChooserRequest, an optional
 * camera permission prompt, launchPendingFileChooser, and finally handleFileChooserResult, which
 * answers the page's callback. One permission launcher serves both uploads and page media
 * requests, and it tells them apart by whether a page request is pending.
 */
package com.evbeto.web

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.navigation.fragment.findNavController
import com.evbeto.web.databinding.FragmentWebviewBinding
import com.evbeto.web.wifiadb.AndroidBridge
import com.evbeto.web.wifiadb.BaseFragment
import com.evbeto.web.wifiadb.WEBVIEW_URL
import com.evbeto.web.wifiadb.WiFiADBBottomsheet
import java.io.File
import java.io.IOException
import java.util.Locale

class WebViewFragment : BaseFragment<FragmentWebviewBinding>(R.layout.fragment_webview) {

    /**
     * Callback the page waits on for chosen files. It is answered with null whenever it is
     * replaced or abandoned, so the page is not left waiting.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Chooser parameters kept across the camera permission prompt and read back by
     * launchPendingFileChooser.
     */
    private var pendingFileChooserParams: WebChromeClient.FileChooserParams? = null
    private var capturedFileUri: Uri? = null
    /**
     * At most one page media request waits for the system permission dialog; a newer request
     * denies and replaces it.
     */
    private var pendingWebPermissionRequest: PermissionRequest? = null
    /**
     * Hidden WebView created for the latest new-window request. It only forwards URLs to the main
     * WebView and is destroyed when replaced or with the view.
     */
    private var popupWebView: WebView? = null

    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result.resultCode, result.data)
    }

    /**
     * Shared by both permission flows. A pending page request means the result belongs to it;
     * otherwise the result resumes a file upload, including the camera if it was just granted or
     * already held. If the page cancelled its request meanwhile, the slot is empty and the result
     * falls through to launchPendingFileChooser, which only clears state when no upload is
     * pending.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (pendingWebPermissionRequest != null) {
            handleWebPermissionResult()
        } else {
            launchPendingFileChooser(includeCamera = permissions[Manifest.permission.CAMERA] == true || hasPermission(Manifest.permission.CAMERA))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        addObservers()
        // The toolbar is hidden, so back presses rely on the dispatcher callback registered in
        // setupUi.
        binding.toolbar.root.visibility = View.GONE
        binding.toolbar.tvTitle.text = getString(R.string.app_name)

        // The clients, bridge and settings from setupUi must be in place before the first load so
        // that the first navigation already passes through them.
        loadUrlInWebView(WEBVIEW_URL)

    }


    private fun setupUi() {

        binding.toolbar.btnBack.setOnClickListener { handleBackPressed() }

        // Calls from page JavaScript arrive off the main thread, so showing the bottom sheet is
        // posted to the UI thread. activity is null-checked because the fragment may be detached
        // by then.
        val bridge = AndroidBridge {
            activity?.runOnUiThread {
                val sheet = WiFiADBBottomsheet.newInstance {
                }
                sheet.show(childFragmentManager, "WiFiADBBottomsheet")
            }
        }

        binding.webview.addJavascriptInterface(bridge, AndroidBridge.BRIDGE_NAME)
        binding.webview.webViewClient = MyWebViewClient()
        binding.webview.webChromeClient = MyWebChromeClient()
        webViewSetting(binding.webview)

        // Tied to the view lifecycle, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                // Disabling before re-dispatching stops the dispatcher from calling this same
                // callback again, so the press reaches the next handler, such as the activity's
                // default finish.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

    }


    /**
     * Toolbar back: steps back in page history, otherwise leaves through the nav graph rather than
     * the dispatcher.
     */
    private fun handleBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
            return
        }

        findNavController().navigateUp()
    }


    private fun webViewSetting(webView: WebView) {
        // Enable cookies and third-party cookies for the WebView


        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are a per-WebView setting, so they are enabled for this instance
            // on top of the app-wide cookie switch.
            setAcceptThirdPartyCookies(webView, true)
        }
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true                    // Allows access to local files (e.g., file:// URLs)
            allowContentAccess = true                // Allows access to content:// URLs (like content providers)
            setGeolocationEnabled(true)
            builtInZoomControls = false
            setSupportZoom(true)
            // Together with setSupportMultipleWindows below, this lets window.open reach
            // MyWebChromeClient.onCreateWindow.
            javaScriptCanOpenWindowsAutomatically = true
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.settings.apply {
            // Allow file access and content access
            allowUniversalAccessFromFileURLs = true   // Allows cross-origin access from file URLs
            allowFileAccessFromFileURLs = true        // Allows file URLs to access other file URLs
            allowFileAccess = true                    // Allows access to local files (e.g., file:// URLs)
            allowContentAccess = true                // Allows access to content:// URLs (like content providers)
            allowUniversalAccessFromFileURLs = true
            databaseEnabled = true
            // Pages loaded over https may pull http subresources without those being blocked.
            mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Without this, WebView loads new-window targets in place and onCreateWindow is never
            // called.
            setSupportMultipleWindows(true)
            useWideViewPort = true
        }


    }

    private fun loadUrlInWebView(webUrl: String) {
        binding.webview.loadUrl(webUrl)
    }


    /**
     * Answers or denies anything still outstanding before the binding goes away, so the page is
     * not left waiting on a callback or permission that can no longer complete.
     */
    override fun onDestroyView() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        pendingFileChooserParams = null
        pendingWebPermissionRequest?.deny()
        pendingWebPermissionRequest = null
        capturedFileUri = null
        // Detaches the chrome client so that no further chooser or permission events reach this
        // fragment after its view is gone.
        binding.webview.webChromeClient = null
        popupWebView?.destroy()
        popupWebView = null
        super.onDestroyView()
    }

    /**
     * Returning true promises WebView that the callback will be invoked; returning false tells it
     * no chooser is shown. An earlier, unanswered callback is completed with null first, so its
     * upload ends before a new one starts.
     */
    private fun handleFileChooserRequest(
        callback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        pendingFileChooserParams = fileChooserParams

        if (callback == null || fileChooserParams == null) {
            clearFileChooser()
            return false
        }

        val shouldUseCamera = shouldOfferCamera(fileChooserParams)
        // The camera permission is requested only when a camera entry would be offered, and the
        // prompt's result resumes through permissionLauncher. Otherwise includeCamera is true and
        // buildCameraIntent decides on its own whether to add the entry.
        if (shouldUseCamera && !hasPermission(Manifest.permission.CAMERA)) {
            permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        } else {
            launchPendingFileChooser(includeCamera = true)
        }

        return true
    }

    /**
     * Reads the pending state instead of taking it as arguments, because it is also reached from
     * the permission callback. If that state is gone or the fragment is detached, the upload is
     * dropped.
     */
    private fun launchPendingFileChooser(includeCamera: Boolean) {
        val callback = filePathCallback
        val params = pendingFileChooserParams
        if (callback == null || params == null || !isAdded) {
            clearFileChooser()
            return
        }

        // Reset so a capture URI from an earlier chooser cannot be returned; buildCameraIntent
        // sets it again if it adds a camera entry.
        capturedFileUri = null
        val documentPickerIntent = params.createIntent().apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Multiple selection follows the page's input mode; for example, MODE_OPEN_MULTIPLE
            // allows several files.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
        }
        // The camera intent is shown next to the document picker inside one chooser through
        // EXTRA_INITIAL_INTENTS.
        val initialIntents = if (includeCamera) {
            buildCameraIntent(params)?.let { arrayOf<Parcelable>(it) }
        } else {
            null
        }
        val chooserIntent = Intent.createChooser(
            documentPickerIntent,
            params.title ?: getString(R.string.app_name)
        ).apply {
            if (initialIntents != null) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
            }
        }

        try {
            fileChooserLauncher.launch(chooserIntent)
        } catch (error: ActivityNotFoundException) {
            Log.e(TAG, "No app available for file chooser", error)
            // With no app to show the chooser, the page's callback gets null at once so the input
            // is released.
            callback.onReceiveValue(null)
            clearFileChooser()
        }
    }

    /**
     * Cancellation or failure sends null. On success the picker's URIs take priority; if the
     * result has none, the camera capture file is sent. In every case the state is cleared so the
     * next request starts fresh.
     */
    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        val result = if (resultCode == Activity.RESULT_OK) {
            getSelectedUris(data) ?: capturedFileUri?.let { arrayOf(it) }
        } else {
            null
        }

        filePathCallback?.onReceiveValue(result)
        clearFileChooser()
    }

    /**
     * Multiple picks arrive in clipData and a single pick in data. For example, three selected
     * files give a clipData.itemCount of 3 and an array of three URIs. Returns null when neither
     * is present.
     */
    private fun getSelectedUris(data: Intent?): Array<Uri>? {
        val clipData = data?.clipData
        return if (clipData != null && clipData.itemCount > 0) {
            Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
        } else {
            data?.data?.let { arrayOf(it) }
        }
    }

    private fun clearFileChooser() {
        filePathCallback = null
        pendingFileChooserParams = null
        capturedFileUri = null
    }

    private fun buildCameraIntent(params: WebChromeClient.FileChooserParams): Intent? {
        if (!shouldOfferCamera(params)) return null

        val captureVideo = acceptsVideo(params) && !acceptsImage(params)
        val action = if (captureVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE
        val extension = if (captureVideo) ".mp4" else ".jpg"
        val captureIntent = Intent(action)

        if (captureIntent.resolveActivity(requireContext().packageManager) == null) {
            return null
        }

        val captureUri = createCaptureUri(extension) ?: return null
        // Stored before launch because the camera writes to this URI instead of returning one in
        // its result.
        capturedFileUri = captureUri
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Putting the URI in clipData lets the read and write grant flags apply to it for the
        // receiving camera app.
        captureIntent.clipData = ClipData.newUri(requireContext().contentResolver, "webview-capture", captureUri)

        return captureIntent
    }

    /**
     * Creates an empty temp file under cacheDir/webview_camera and wraps it in a content URI. The
     * authority must match a FileProvider the app declares for that directory. An IOException
     * yields null, which drops the camera option.
     */
    private fun createCaptureUri(extension: String): Uri? {
        return try {
            val captureDir = File(requireContext().cacheDir, "webview_camera").apply { mkdirs() }
            val file = File.createTempFile("webview_capture_", extension, captureDir)
            FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )
        } catch (error: IOException) {
            Log.e(TAG, "Unable to create camera capture file", error)
            null
        }
    }

    private fun shouldOfferCamera(params: WebChromeClient.FileChooserParams): Boolean {
        // A page that asks for capture, or whose accept list allows images or videos, gets a
        // camera entry.
        return params.isCaptureEnabled || acceptsImage(params) || acceptsVideo(params)
    }

    /**
     * An empty accept list counts as accepting anything, so acceptsImage and acceptsVideo are both
     * true for it.
     */
    private fun acceptsImage(params: WebChromeClient.FileChooserParams): Boolean {
        return normalizedAcceptTypes(params).let { types ->
            types.isEmpty() || types.any { it == "*/*" || it.startsWith("image/") }
        }
    }

    private fun acceptsVideo(params: WebChromeClient.FileChooserParams): Boolean {
        return normalizedAcceptTypes(params).let { types ->
            types.isEmpty() || types.any { it == "*/*" || it.startsWith("video/") }
        }
    }

    private fun normalizedAcceptTypes(params: WebChromeClient.FileChooserParams): List<String> {
        return params.acceptTypes
            .flatMap { it.split(",") }
            .map { it.trim().lowercase(Locale.US) }
            .filter { it.isNotEmpty() }
    }

    /**
     * Runs on the UI thread, posted there by onPermissionRequest. The origin check compares scheme
     * and authority (host plus any port) with WEBVIEW_URL. If the app already holds every mapped
     * permission, the request is granted at once, including requests whose resources map to no
     * permission.
     */
    private fun handleWebPermissionRequest(request: PermissionRequest) {
        // Only the web app's own origin may use the camera or microphone.
        val appOrigin = WEBVIEW_URL.toUri()
        if (request.origin.scheme != appOrigin.scheme || request.origin.authority != appOrigin.authority) {
            request.deny()
            return
        }
        val requestedPermissions = permissionsForWebResources(request.resources)
        val missingPermissions = requestedPermissions.filterNot { hasPermission(it) }

        if (missingPermissions.isEmpty()) {
            request.grant(request.resources)
        } else {
            // Only one request can wait for the dialog, so an older one is denied rather than left
            // unanswered.
            pendingWebPermissionRequest?.deny()
            pendingWebPermissionRequest = request
            permissionLauncher.launch(requestedPermissions.toTypedArray())
        }
    }

    /**
     * Re-checks the permissions instead of reading the dialog's result map, and grants all
     * requested resources or none. For example, a video-and-audio request with only CAMERA granted
     * is denied.
     */
    private fun handleWebPermissionResult() {
        val request = pendingWebPermissionRequest ?: return
        val requestedPermissions = permissionsForWebResources(request.resources)

        if (requestedPermissions.all { hasPermission(it) }) {
            request.grant(request.resources)
        } else {
            request.deny()
        }

        pendingWebPermissionRequest = null
    }

    /**
     * Maps page resource names to runtime permissions: video capture needs CAMERA and audio
     * capture needs RECORD_AUDIO, while other resources add nothing.
     */
    private fun permissionsForWebResources(resources: Array<String>): List<String> {
        val permissions = mutableListOf<String>()
        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE in resources) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE in resources) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        return permissions.distinct()
    }

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }


    private fun addObservers() {

    }

    /**
     * Both overloads share handleUrlLoading so that old and new WebView versions route links the
     * same way.
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            return handleUrlLoading(url)
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            return handleUrlLoading(url)
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return handleFileChooserRequest(filePathCallback, fileChooserParams)
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // Handling is posted to the UI thread, where the permission launcher and the
            // pending-request field are used.
            requireActivity().runOnUiThread {
                handleWebPermissionRequest(request)
            }
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest) {
            // Clearing the slot keeps a later dialog result from granting a request the page has
            // dropped.
            if (pendingWebPermissionRequest == request) {
                pendingWebPermissionRequest = null
            }
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // This is for URLs that open new pages or pop-up windows
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            // The popup only hands its URL on, so the previous one is no longer needed.
            this@WebViewFragment.popupWebView?.destroy()
            // The popup WebView is never shown. Its client sends each URL to handlePopupUrl, so a
            // new window ends up loading in the main WebView or in an outside app.
            val popupWebView = WebView(requireContext()).apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest
                    ): Boolean {
                        // Handle URL loading in this popup WebView
                        return handlePopupUrl(request.url.toString())
                    }

                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                        return handlePopupUrl(url)
                    }
                }
            }
            // Handing the WebView back through the transport and sending the message completes
            // window creation; the earlier false return means no window is created.
            transport.webView = popupWebView
            this@WebViewFragment.popupWebView = popupWebView
            resultMsg.sendToTarget()
            return true
        }
    }


    /**
     * Returning true means the WebView does not load the URL; false lets it load normally. For
     * example, a URL without a scheme or an ordinary https page stays in the WebView, "tel:" opens
     * the dialer, and "mailto:" or any unknown scheme goes to ACTION_VIEW.
     */
    private fun handleUrlLoading(url: String): Boolean {
        Log.e(TAG, "shouldOverrideUrlLoading URL: $url")

        // Swallow localcdn:// URLs
        if (url.startsWith("localcdn://")) {
            return true
        }

        val uri = url.toUri()
        val scheme = uri.scheme?.lowercase(Locale.US)

        return when {
            scheme == null -> false

            scheme == "http" || scheme == "https" -> {
                // Only links for which isWhatsAppLink is true leave the WebView. If no app can
                // take one, the false result lets the WebView load it instead.
                if (isWhatsAppLink(uri)) {
                    openExternalUri(uri)
                } else {
                    false
                }
            }

            scheme == "tel" -> {
                // True even if no dialer opens, so the WebView never tries to load a tel: URL
                // itself.
                openDialer(uri)
                true
            }

            scheme == "intent" -> {
                openIntentUri(url)
                true
            }

            scheme in EXTERNAL_SCHEMES -> {
                openExternalUri(uri)
                true
            }

            else -> {
                openExternalUri(uri)
                true
            }
        }
    }

    private fun openDialer(uri: Uri): Boolean {
        return openIntent(Intent(Intent.ACTION_DIAL, uri))
    }

    private fun openExternalUri(uri: Uri): Boolean {
        return openIntent(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Parses intent: URLs. When no app takes one, a non-blank browser_fallback_url extra is opened
     * with ACTION_VIEW rather than in this WebView. Parse errors are logged and yield false.
     */
    private fun openIntentUri(url: String): Boolean {
        return try {
            // A page may only reach apps that accept browsable links, never a named component.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
            if (openIntent(intent)) {
                true
            } else {
                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    ?.takeIf { it.isNotBlank() }
                if (fallbackUrl != null) {
                    openExternalUri(fallbackUrl.toUri())
                } else {
                    false
                }
            }
        } catch (error: Exception) {
            Log.e(TAG, "Unable to open intent URL: $url", error)
            false
        }
    }

    /**
     * Wraps startActivity so that a missing handler or a refused launch becomes false for callers
     * that need a fallback.
     */
    private fun openIntent(intent: Intent): Boolean {
        return try {
            startActivity(intent)
            true
        } catch (error: ActivityNotFoundException) {
            Log.e(TAG, "No app found to handle intent: $intent", error)
            false
        } catch (error: SecurityException) {
            Log.e(TAG, "Permission denied while opening intent: $intent", error)
            false
        }
    }

    /**
     * Matches the scheme or any of the listed hosts, including every subdomain of the last domain.
     * A null host becomes empty and matches no host check.
     */
    private fun isWhatsAppLink(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase(Locale.US)
        val host = uri.host?.lowercase(Locale.US).orEmpty()

        return scheme == "whatsapp" ||
            host == "wa.me" ||
            host == "api.whatsapp.com" ||
            host == "web.whatsapp.com" ||
            host == "chat.whatsapp.com" ||
            host.endsWith(".whatsapp.com")
    }

    /**
     * Always returns true so the popup itself loads nothing. URLs that handleUrlLoading leaves to
     * the WebView are loaded in the main WebView, as long as the fragment is still added.
     */
    private fun handlePopupUrl(url: String): Boolean {
        if (!handleUrlLoading(url) && isAdded) {
            binding.webview.loadUrl(url)
        }
        return true
    }

    companion object {
        private const val TAG = "WebViewFragment"

        /**
         * Schemes that are always handed to other apps with ACTION_VIEW.
         */
        private val EXTERNAL_SCHEMES = setOf(
            "mailto",
            "sms",
            "smsto",
            "mms",
            "mmsto",
            "geo",
            "market",
            "whatsapp",
        )
    }
}
