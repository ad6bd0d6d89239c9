/*
 * Fetches school data through NetInterface. Each of the three suspend methods runs one network
 * call inside asyncWithDialog, passing on the caller's context and showDialog flag. Each then
 * returns the result cast to the response type the caller picks for U.
 */
package com.welverio.smartcampus.repo

import android.content.Context

import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.common.data.TodayTempTeacherRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse

import javax.inject.Inject

/**
 * The SchoolOp type argument fixes each method's result to a NetworkResponse whose body is some
 * CResponse and whose error is some CResponseErr.
 */
open class SchoolRepo @Inject constructor(private val net: NetInterface) : SchoolOp<NetworkResponse<out CResponse<*>, out CResponseErr>> {

    override suspend fun <U> getSchoolAdmin(
        context: Context,
        sid: Int,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Generic arguments are erased, so this cast checks only the raw NetworkResponse class
            // at runtime. The U a caller names decides how the body is read later.
            net.getSchoolAdmin(sid) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getSchoolInfoList(
        context: Context,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.getSchoolInfoList() as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getTodayTempTeacher(
        context: Context,
        todayTempTeacher: TodayTempTeacherRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.getTodayTempTeacher(todayTempTeacher) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }
}
