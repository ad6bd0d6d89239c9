/*
 * Submits an application change through userRepo, then reports the response to the listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.ModifyApplyRequest
import com.welverio.smartcampus.net.NetworkResponse

/**
 * 修改申请
 */
suspend fun UserViewModel.modifyApply(
    context: Context, modifyApplyRequest: ModifyApplyRequest, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // With no listener there is no call, because the safe call leaves the request unsent.
    responseListener?.invoke(userRepo.modifyApply<Any>(context, modifyApplyRequest, showDialog))
}
