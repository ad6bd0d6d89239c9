/*
 * Awaits userRepo.relieveFamily with the given context, request and showDialog flag, then hands
 * the response to responseListener; it is not returned, so a null listener discards it.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.RelieveRequest
import com.welverio.smartcampus.net.NetworkResponse

internal suspend fun UserViewModel.relieveFamilyAndRespond(
    context: Context,
    request: RelieveRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    val response = userRepo.relieveFamily<Any?>(context, request, showDialog)

    responseListener?.invoke(response as NetworkResponse<*, *>)
}
