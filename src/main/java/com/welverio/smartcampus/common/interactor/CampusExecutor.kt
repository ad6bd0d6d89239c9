package com.welverio.smartcampus.common.interactor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs work off the main thread and hands its result back on the main thread.
 */
object CampusExecutor {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> lift(work: () -> T, onResult: (T) -> Unit) {
        executor.execute {
            val result = work()
            mainHandler.post { onResult(result) }
        }
    }
}
