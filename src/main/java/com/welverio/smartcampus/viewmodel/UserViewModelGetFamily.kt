/*
 * Suspends on userRepo.getFamily with the given FamilyRequest and hands the response to the
 * optional listener.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getFamily(
    context: Context,
    familyRequest: FamilyRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getFamily<U>(context, familyRequest, showDialog)
    // The listener runs in the caller's coroutine once the response returns; with null it is
    // dropped.
    responseListener?.invoke(response)
}
