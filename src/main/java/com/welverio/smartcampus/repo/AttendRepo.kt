/*
 * Implements AttendOp by sending the AttendRequest through NetInterface.getRecordList inside
 * asyncWithDialog, which is given the context and the showDialog flag.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.common.data.AttendRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

class AttendRepo @Inject constructor(private val net: NetInterface) :
    AttendOp<NetworkResponse<CResponse<*>, CResponseErr>?> {
    override suspend fun <U> getRecordInfo(
        context: Context,
        attendRequest: AttendRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr>? =
        asyncWithDialog(context, showDialog) {
            // The cast only relabels the payload type as U. Generics are erased at run time, so
            // nothing about the body's type is checked at this point.
            net.getRecordList(attendRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
}
