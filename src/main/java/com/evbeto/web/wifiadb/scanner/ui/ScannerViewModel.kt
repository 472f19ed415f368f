/*
 * Holds the current scan stage and the last parsed connection data in two state flows. Observers
 * read the read-only views, and the setters replace each value outright without enforcing any
 * order of stages.
 */
package com.evbeto.web.wifiadb.scanner.ui

import androidx.lifecycle.ViewModel
import com.evbeto.web.scanner.parser.ParsedADBData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the Scanner Screen.
 * Holds the state of the scanning, parsing, and connection process.
 */
class ScannerViewModel : ViewModel() {

    private val _scannerState = MutableStateFlow<ScannerState>(ScannerState.Idle)
    val scannerState: StateFlow<ScannerState> = _scannerState.asStateFlow()

    /**
     * Initial value before any scan has been parsed; setParsedData replaces it as a whole.
     */
    private val _parsedData = MutableStateFlow(ParsedADBData(null, null, null, null, 0.0f))
    val parsedData: StateFlow<ParsedADBData> = _parsedData.asStateFlow()

    fun setState(state: ScannerState) {
        _scannerState.value = state
    }

    fun setParsedData(data: ParsedADBData) {
        _parsedData.value = data
    }
}
