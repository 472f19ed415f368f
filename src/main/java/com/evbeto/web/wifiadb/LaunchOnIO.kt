/*
 * Runs task on the IO dispatcher and suspends until it finishes.
 */
package com.evbeto.web.wifiadb

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun launchOnIO(task: suspend () -> Unit) = coroutineScope {
    launch(Dispatchers.IO) { task() }
}
