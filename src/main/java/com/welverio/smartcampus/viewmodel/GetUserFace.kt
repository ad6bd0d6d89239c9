/*
 * Requests the user face data via userRepo and delivers the response to an optional listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.UserFaceRequest
import com.welverio.smartcampus.net.NetworkResponse

/**
 * 获取人脸图片
 */
suspend fun UserViewModel.getUserFace(
    context: Context, userFaceRequest: UserFaceRequest, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // When responseListener is null, the repository call is never evaluated.
    responseListener?.invoke(userRepo.getUserFace<Any>(context, userFaceRequest, showDialog))
}
