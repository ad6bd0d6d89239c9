/*
 * Waits 300 ms, then switches to the main dispatcher before returning.
 */
package com.welverio.smartcampus.common.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun refreshAfterDelay() {
    delay(300)
    withContext(Dispatchers.Main) {
    }
}
