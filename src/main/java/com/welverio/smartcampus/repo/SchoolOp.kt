/*
 * Declares school operations that are generic in their result type T, so each implementation
 * decides what the calls return. Every method suspends and takes a Context, and showDialog
 * defaults to false and responseListener to null, so callers may leave out both.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.TodayTempTeacherRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

interface SchoolOp<T> {
    //学校管理员
    suspend fun <U> getSchoolAdmin(
        context: Context,
        sid: Int,
        showDialog: Boolean = false,
        responseListener :((NetworkResponse<CResponse<U>, CResponseErr>) ->Unit ) ?= null
    ): T
    //获取学校信息列表
    suspend fun <U> getSchoolInfoList(
        context: Context,
        showDialog: Boolean  = false,
        responseListener :((NetworkResponse<CResponse<U>, CResponseErr>) ->Unit ) ?= null
    ): T
    //代管老师设置
    suspend fun <U> getTodayTempTeacher(
        context: Context,
        todayTempTeacher: TodayTempTeacherRequest,
        showDialog: Boolean  = false,
        responseListener :((NetworkResponse<CResponse<U>, CResponseErr>) ->Unit ) ?= null
    ): T
}
