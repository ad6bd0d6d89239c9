/*
 * Declares one suspend call that loads attendance records for an AttendRequest. The implementation
 * fixes the result type T, and the listener is typed by the payload U the caller expects.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.AttendRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

interface AttendOp<T> {
    suspend fun <U> getRecordInfo(
        context: Context,
        attendRequest: AttendRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T
}
