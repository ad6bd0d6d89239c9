/*
 * Mirrors getFamily but calls userRepo.getFamilyNoShuttle, suspending until it returns and then
 * passing the response on.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

suspend fun <U> UserViewModel.getFamilyNoShuttle(
    context: Context,
    familyRequest: FamilyRequest,
    showDialog: Boolean,
    responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
) {
    val response = userRepo.getFamilyNoShuttle<U>(context, familyRequest, showDialog)
    // If responseListener is null, nothing observes the response.
    responseListener?.invoke(response)
}
