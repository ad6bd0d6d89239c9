/*
 * Suspends on userRepo.getRelation for studentUid and passes the NetworkResponse to the optional
 * listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getRelation(
    context: Context,
    studentUid: Int,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getRelation<U>(context, studentUid, showDialog)
    // The listener is called directly here, in the caller's coroutine context.
    responseListener?.invoke(response)
}
