/*
 * Awaits userRepo.verifyApply with the context, request and showDialog flag, and delivers the
 * response only through the optional responseListener, because the function itself returns Unit.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.VerifyApplyRequest
import com.welverio.smartcampus.net.NetworkResponse

internal suspend fun UserViewModel.verifyApplyAndRespond(
    context: Context,
    request: VerifyApplyRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    val response = userRepo.verifyApply<Any?>(context, request, showDialog)

    responseListener?.invoke(response as NetworkResponse<*, *>)
}
