/*
 * Posts a Runnable at once or after a delay.
 */
package com.welverio.smartcampus.common.extensions

interface UiExecutor {
    fun post(runnable: Runnable)

    fun postDelayed(runnable: Runnable, delay: Long)
}
