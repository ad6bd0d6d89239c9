/*
 * Passes the SchoolProductRequest to userRepo.getSchoolProductList, suspends until it answers,
 * then gives the response to the listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.common.data.SchoolProductRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getSchoolProductList(
    context: Context,
    schoolProduct: SchoolProductRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getSchoolProductList<U>(context, schoolProduct, showDialog)
    // U is chosen by the caller; this function does not check the payload type.
    responseListener?.invoke(response)
}
