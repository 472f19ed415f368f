/*
 * Drives Wireless Debugging pairing from a bottom sheet, using either values the user types or
 * values read by the camera from the Wireless Debugging screen. Camera frames go through
 * CameraManager into FrameAnalyzer, which runs OCRProcessor and WirelessDebugParser and returns
 * each ParsedADBData here. Once the data is complete and passes InputValidator, the form is
 * filled, the camera stops and provisioning starts. The manual Pair button and the scanner both
 * end in startProvisioning, where the autoProvisionStarted flag blocks a second run. Every state
 * change goes through setScannerState, so the ScannerViewModel and the hint text stay in step.
 */
package com.evbeto.web.wifiadb

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evbeto.web.R
import com.evbeto.web.databinding.DialogWifiAdbConnectBinding
import com.evbeto.web.scanner.camera.CameraManager
import com.evbeto.web.scanner.parser.ParsedADBData
import com.evbeto.web.scanner.parser.WirelessDebugParser
import com.evbeto.web.wifiadb.scanner.adb.AdbPairManager
import com.evbeto.web.wifiadb.scanner.adb.AdbProvisionResult
import com.evbeto.web.wifiadb.scanner.camera.FrameAnalyzer
import com.evbeto.web.wifiadb.scanner.ocr.OCRProcessor
import com.evbeto.web.wifiadb.scanner.ui.ScannerState
import com.evbeto.web.wifiadb.scanner.ui.ScannerViewModel
import com.evbeto.web.wifiadb.scanner.validator.InputValidator
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WiFiADBBottomsheet :
    BaseBottomsheetFragment<DialogWifiAdbConnectBinding>(R.layout.dialog_wifi_adb_connect) {

    /**
     * Lazy because the dialog only exists after the fragment creates it; the first read happens in
     * onViewCreated, and the cast throws if the dialog is not a BottomSheetDialog.
     */
    private val behavior by lazy { (dialog as BottomSheetDialog).behavior }
    private val parser = WirelessDebugParser()
    private val ocrProcessor = OCRProcessor()
    private val adbPairManager = AdbPairManager()
    private val scannerViewModel: ScannerViewModel by viewModels()
    private var cameraManager: CameraManager? = null
    /**
     * Set true when a run begins and cleared only by an error result or a new scan, so repeated
     * complete OCR frames or double taps on Pair cannot start a second provision while one is
     * running.
     */
    private var autoProvisionStarted = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        setUpView()
        // With collapsed skipped, dragging down goes straight from expanded to hidden instead of
        // stopping half open.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun addObservers() {

    }

    private fun setUpView() {

        binding.btnStartScanner.setOnClickListener {
            requestCameraAndStartScanning()
        }

        binding.btnPair.setOnLongClickListener {
            getConnectedDevices()
            true
        }
        // Fields are checked in display order and only the first missing one is reported; a port
        // that is not an integer becomes null and gets the same prompt as an empty one.
        binding.btnPair.setOnClickListener {
            val ip = binding.tvIPAddress.text.toString()
            val port = binding.tvPort.text.toString().toIntOrNull()
            val pairingCode = binding.tvPairingCode.text.toString()
            val pairingPort = binding.tvPairingPort.text.toString().toIntOrNull()

            when {

                ip.isEmpty() -> {
                    requireContext().showToast("Please enter IP Address")
                    return@setOnClickListener
                }

                port == null -> {
                    requireContext().showToast("Please enter Port")
                    return@setOnClickListener
                }

                pairingCode.isEmpty() -> {
                    requireContext().showToast("Please enter Pairing Code")
                    return@setOnClickListener
                }

                pairingPort == null -> {
                    requireContext().showToast("Please enter Pairing Port")
                    return@setOnClickListener
                }
                else -> {
                    // Manual input is given full confidence, but startProvisioning still runs
                    // InputValidator and the subnet check before anything is sent.
                    startProvisioning(
                        ParsedADBData(
                            ipAddress = ip,
                            connectionPort = port,
                            pairingPort = pairingPort,
                            pairingCode = pairingCode,
                            confidence = 1f
                        )
                    )
                }
            }
        }

        binding.btnCancel.setOnClickListener {
            dismissNow()
        }
    }




    /**
     * Scanning starts only when camera permission is granted in this request; a denial just shows
     * a toast.
     */
    private fun requestCameraAndStartScanning() {
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    startScanning()
                } else {
                    requireContext().showToast("Camera permission is required for auto scan")
                }
            }
    }

    private fun startScanning() {
        // Cleared so that a scan started after an earlier attempt can trigger provisioning again.
        autoProvisionStarted = false
        binding.scannerContainer.visibility = View.VISIBLE
        binding.tvScanStatus.visibility = View.VISIBLE
        binding.ivWifiAdbHint.visibility = View.GONE

        setScannerState(ScannerState.Scanning)

        // A new CameraManager is bound to the view lifecycle for each scan. Every OCR result
        // updates the overlay boxes, the view model and the status lines. A frame triggers pairing
        // only when all fields are present, validation returns no error and the address is on the
        // phone's Wi-Fi subnet.
        cameraManager = CameraManager(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            previewView = binding.previewView
        ).also { manager ->
            manager.start(
                FrameAnalyzer(
                    scope = viewLifecycleOwner.lifecycleScope,
                    ocrProcessor = ocrProcessor,
                    parser = parser,
                    onResult = { ocrResult, parsedData ->
                        binding.scannerOverlay.updateBoxes(ocrResult.elements.mapNotNull { it.boundingBox })

                        scannerViewModel.setParsedData(parsedData)
                        updateScanStatus(parsedData)

                        if (parsedData.isComplete() && InputValidator.validate(parsedData) == null &&
                            getSubnetMismatchMessage(parsedData.ipAddress) == null
                        ) {
                            // The form is filled first so the user sees the detected values, then
                            // the camera stops so no more frames arrive; frames already queued are
                            // still stopped by the flag in startProvisioning.
                            fillPairingForm(parsedData)
                            freezeScanning()
                            startProvisioning(parsedData)
                        }
                    },
                    onError = { error ->
                        Log.e("WIFI_ADB_OCR", "OCR failed", error)
                        binding.tvScannerHint.text = "Unable to detect required information. Please align camera properly."
                    }
                )
            )
        }
    }

    private fun freezeScanning() {
        cameraManager?.stop()
        binding.tvScannerHint.text = "Details detected. Pairing..."
    }

    private fun fillPairingForm(data: ParsedADBData) {
        binding.tvIPAddress.setText(data.ipAddress ?: "")
        binding.tvPort.setText(data.connectionPort?.toString() ?: "")
        binding.tvPairingPort.setText(data.pairingPort?.toString() ?: "")
        binding.tvPairingCode.setText(data.pairingCode ?: "")
    }

    private fun updateScanStatus(data: ParsedADBData) {
        // Example: with only the IP and pairing code found, the lines read IP Address Found,
        // Pairing Code Found, Pairing Port Searching, Connection Port Searching; the last uses
        // append, so no trailing newline is added.
        binding.tvScanStatus.text = buildString {
            appendLine(statusLine("IP Address", data.ipAddress != null))
            appendLine(statusLine("Pairing Code", data.pairingCode != null))
            appendLine(statusLine("Pairing Port", data.pairingPort != null))
            append(statusLine("Connection Port", data.connectionPort != null))
        }
    }

    private fun statusLine(label: String, found: Boolean): String {
        return if (found) "$label Found" else "$label Searching"
    }

    private fun startProvisioning(data: ParsedADBData) {
        // Duplicate triggers return here and are dropped, not queued.
        if (autoProvisionStarted) return

        val validationError = InputValidator.validate(data)
        val subnetError = getSubnetMismatchMessage(data.ipAddress)
        if (validationError != null || subnetError != null) {
            // A validation error takes priority; the subnet message is shown only when
            // InputValidator passes.
            requireContext().showToast(validationError ?: subnetError.orEmpty())
            return
        }

        // Set before the coroutine launches, so a second call in the same frame is already
        // blocked.
        autoProvisionStarted = true
        showProgressBar(true)
        setScannerState(ScannerState.Pairing)

        // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment is destroyed
        // mid-provision; each progress state is launched on that same scope to update the UI.
        lifecycleScope.launch {
            // Progress updates from the pair manager are shown on the scanner hint
            when (val result = adbPairManager.provision(data) { state ->
                launch { setScannerState(state) }
            }) {
                is AdbProvisionResult.Success -> {
                    setScannerState(ScannerState.Success)
                    requireContext().showToast(result.message)
                    // A short pause keeps the success text visible before the sheet closes.
                    delay(500)
                    dismiss()
                }

                is AdbProvisionResult.Error -> {
                    setScannerState(ScannerState.Error(result.message))
                    // The message is copied so the full error can be pasted elsewhere; clearing
                    // the flag afterwards lets the Pair button retry.
                    copyErrorToClipboard(result.message)
                    requireContext().showToast(result.message)
                    autoProvisionStarted = false
                }
            }
            showProgressBar(false)
        }
    }

    /**
     * The when is used as an expression and so must cover every ScannerState; adding a state needs
     * a hint string here.
     */
    internal fun setScannerState(state: ScannerState) {
        scannerViewModel.setState(state)
        binding.tvScannerHint.text = when (state) {
            ScannerState.Idle -> "Ready to scan"
            ScannerState.Scanning -> "Scanning Wireless Debugging screen..."
            ScannerState.Parsing -> "Reading detected text..."
            ScannerState.Pairing -> "Pairing..."
            ScannerState.Connecting -> "Connecting..."
            ScannerState.SettingDeviceOwner -> "Setting up device..."
            ScannerState.Success -> "Device Ready"
            is ScannerState.Error -> state.message
        }
    }

    private fun copyErrorToClipboard(message: String) {
        (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("WiFi ADB error", message))
    }
    private fun getSubnetMismatchMessage(remoteIpAddress: String?): String? {
        val remoteIp = remoteIpAddress ?: return null
        if (remoteIp.isBlank()) return null

        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return null
        val localIp = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        if (localIp.isBlank() || localIp == "0.0.0.0") return null

        // Compare the first three octets of both addresses
        val localSubnet = localIp.substringBeforeLast(".", missingDelimiterValue = "")
        val remoteSubnet = remoteIp.substringBeforeLast(".", missingDelimiterValue = "")
        if (localSubnet.isNotBlank() && remoteSubnet.isNotBlank() && localSubnet != remoteSubnet) {
            return "Both devices must be on same WiFi network."
        }
        return null
    }

    private fun getConnectedDevices() {
        lifecycleScope.launch {
            try {
                val tag = "ADB_DEVICES"
                launchOnIO {
                    getConnectedDevices(tag, this@WiFiADBBottomsheet)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun makeDeviceOwner(dpcCallback: (Pair<Boolean, String>) -> Unit) {
        lifecycleScope.launch {
            try {
                val tag = "ADB_MAKE_DPC"
                launchOnIO {
                    Log.d(tag, "Requesting device owner")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dpcCallback(Pair(first = false, second = "Failed to make DPC: ${e.message}"))
            }
        }
    }

    fun pairDevice(
        ipAddress: String,
        port: Int,
        pairingCode: String,
        pairCallback: (Pair<Boolean, String>) -> Unit
    ) {
        lifecycleScope.launch {
            pairDeviceCoroutine(pairCallback, port, pairingCode, ipAddress)
        }
    }

    fun connectDevice(
        ipAddress: String,
        port: Int,
        connectionCallback: (Pair<Boolean, String>) -> Unit
    ) {
        lifecycleScope.launch {
            connectDevice(connectionCallback, ipAddress, port)
        }
    }

    private fun showProgressBar(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(otpValidated: (isValidated: Boolean?) -> Unit) = WiFiADBBottomsheet()
    }

    /**
     * Stops the camera and closes the OCR processor while the view still exists; cameraManager is
     * null when no scan was ever started.
     */
    override fun onDestroyView() {
        cameraManager?.stop()
        ocrProcessor.close()
        super.onDestroyView()
    }

    // Runs the task on the IO dispatcher and waits for it to finish
    private suspend fun <T> launchOnIO(task: suspend () -> T) {
        // coroutineScope waits for its child, so an exception from task is rethrown to the
        // caller's try/catch; the task's return value is discarded.
        coroutineScope {
            launch(Dispatchers.IO) { task() }
        }
    }

    // Runs the task on the main dispatcher and waits for it to finish
    internal suspend fun <T> launchOnMain(task: suspend () -> T) {
        // Same pattern as launchOnIO but on the main dispatcher; the result is likewise dropped.
        coroutineScope {
            launch(Dispatchers.Main) { task() }
        }
    }


}
