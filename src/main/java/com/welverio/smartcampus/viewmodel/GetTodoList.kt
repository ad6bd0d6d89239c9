/*
 * Fetches the to-do list through userRepo and passes the response to the caller's listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.TodoRequest
import com.welverio.smartcampus.net.NetworkResponse

/**
 * 获取待办列表
 */
suspend fun UserViewModel.getTodoList(
    context: Context, todoRequest: TodoRequest, showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    // A null listener skips the safe call's argument, so no request runs.
    responseListener?.invoke(userRepo.getTodoList<Any>(context, todoRequest, showDialog))
}
