/*
 * Awaits userRepo.modifyRelation with the given context, request and showDialog flag, then passes
 * the response to responseListener if one was supplied.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context

import com.welverio.smartcampus.common.data.ModifyRelationRequest
import com.welverio.smartcampus.net.NetworkResponse

internal suspend fun UserViewModel.modifyRelationAndRespond(
    context: Context,
    request: ModifyRelationRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<*, *>) -> Unit)?
) {
    val response = userRepo.modifyRelation<Any?>(context, request, showDialog)

    // With a null listener the response is discarded, since the function returns nothing.
    responseListener?.invoke(response as NetworkResponse<*, *>)
}
