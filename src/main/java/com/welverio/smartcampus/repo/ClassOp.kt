/*
 * Declares the class-related network calls: invites, class messages, invite links, class lists,
 * search, joining as parent or teacher, dynamics and system notices. Each is a suspend function
 * that takes a Context, its inputs and a showDialog flag, and returns a T chosen by the
 * implementation. Each also accepts an optional listener typed by the payload U the caller
 * expects.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.ClassMsgRequest
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.InviteContentRequest
import com.welverio.smartcampus.common.data.InviteLinkRequest
import com.welverio.smartcampus.common.data.PJoinClassRequest
import com.welverio.smartcampus.common.data.SearchRequest
import com.welverio.smartcampus.common.data.SystemNotifyRequest
import com.welverio.smartcampus.common.data.TJoinClassRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

/**
 * The default arguments declared here apply to every implementation, because Kotlin does not let
 * an overriding function redeclare default values.
 */
interface ClassOp<T> {
    suspend fun <U> sendInviteMsg(
        context: Context, inviteContentRequest: InviteContentRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getClassMsgList(
        context: Context, classMsgRequest: ClassMsgRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getInviteLink(
        context: Context, inviteLinkRequest: InviteLinkRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * Unlike the other calls, this one takes plain arguments instead of a request object: type
     * defaults to 9 and all defaults to null.
     */
    suspend fun <U> getClassInfoList(
        context: Context, type: Int = 9, all: Int? = null,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> searchClass(
        context: Context, searchRequest: SearchRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * Parent and teacher joins take different request types, PJoinClassRequest here and
     * TJoinClassRequest in teacherJoinClass.
     */
    suspend fun <U> parentJoinClass(
        context: Context, joinClassRequest: PJoinClassRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * This is the only call whose showDialog defaults to false; every other call here defaults to
     * true.
     */
    suspend fun <U> getDynamicList(
        context: Context, dynamicRequest: DynamicRequest,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getSystemNotifyList(
        context: Context, systemNotifyRequest: SystemNotifyRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> teacherJoinClass(
        context: Context,
        joinClassRequest: TJoinClassRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T
}
