/*
 * Suspends on userRepo.getPhotoList for userId and forwards its NetworkResponse to the listener,
 * if given.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getPhotoList(
    context: Context,
    userId: Int,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getPhotoList<U>(context, userId, showDialog)
    // Success and error both arrive in one NetworkResponse; the listener must tell them apart.
    responseListener?.invoke(response)
}
