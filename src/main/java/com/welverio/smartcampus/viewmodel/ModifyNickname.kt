/*
 * Sends a nickname change through userRepo and hands the resulting response to the optional
 * listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.ModifyNicknameRequest
import com.welverio.smartcampus.net.NetworkResponse

/**
 * 修改昵称
 */
suspend fun UserViewModel.modifyNickname(
    context: Context, modifyNicknameRequest: ModifyNicknameRequest, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // Runs only when responseListener is non-null, and showDialog passes through unchanged.
    responseListener?.invoke(userRepo.modifyNickname<Any>(context, modifyNicknameRequest, showDialog))
}
