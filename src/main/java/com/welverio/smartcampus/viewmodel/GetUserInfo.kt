/*
 * Loads personal info for the given identity through userRepo and forwards the response to the
 * listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.net.NetworkResponse

/**
 * 获取个人信息
 */
suspend fun UserViewModel.getUserInfo(
    context: Context, identity: Int, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // With no listener passed, this skips the request as well.
    responseListener?.invoke(userRepo.getUserInfo<Any>(context, identity, showDialog))
}
