/*
 * Asks userRepo whether today's temperature has been reported and passes the reply to the
 * listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.TodayTempRequest
import com.welverio.smartcampus.net.NetworkResponse

/**
 * 是否已填报今日体温
 */
suspend fun UserViewModel.isTodayTemp(
    context: Context, todayTempRequest: TodayTempRequest, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // The listener gets the raw response, and the call suspends until the repository returns.
    responseListener?.invoke(userRepo.isTodayTemp<Any>(context, todayTempRequest, showDialog))
}
