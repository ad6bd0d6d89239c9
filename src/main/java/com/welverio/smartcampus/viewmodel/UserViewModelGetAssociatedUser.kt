/*
 * Suspends while userRepo.getAssociatedUser fetches data for userId, then passes the
 * NetworkResponse to the optional listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getAssociatedUser(
    context: Context,
    userId: Int,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getAssociatedUser<U>(context, userId, showDialog)
    // A null listener means the response is fetched and then discarded.
    responseListener?.invoke(response)
}
