/*
 * Exposes class-related server calls as suspend functions: class lists, search, joining,
 * invitations, messages, notices and dynamics. Each method hands its context and showDialog flag
 * to asyncWithDialog. The block it passes makes exactly one call on the injected NetInterface and
 * yields that call's response. The response is then cast to the payload type U, which the caller
 * picks at the call site. No state is kept between calls apart from the shared NetInterface, so
 * the methods carry no required call order.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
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
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

/**
 * NetInterface is supplied through javax.inject constructor injection. The ClassOp type argument
 * fixes responses to a NetworkResponse wrapping a CResponse, with CResponseErr as the error type.
 */
class ClassRepo @Inject constructor(private val net:NetInterface): ClassOp<NetworkResponse<CResponse<*>, CResponseErr>>{
    /**
     * type and all are forwarded as named arguments. A null all is passed on unchanged, so what
     * null means is decided by NetInterface.
     */
    override suspend fun <U> getClassInfoList(context: Context, type: Int, all: Int?,showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            // Generics are erased, so this cast does not check U at runtime. A payload of the
            // wrong type only fails later, where the caller reads the body as U.
            net.getClassInfoList(type = type, all = all) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> searchClass(
        context: Context,
        searchRequest: SearchRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            // The SearchRequest is passed through unchanged. Every method below follows the same
            // wrap, call and cast pattern, differing only in the request type and the NetInterface
            // method.
            net.searchClass(searchRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> parentJoinClass(
        context: Context,
        joinClassRequest: PJoinClassRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            // Parent and teacher joins use separate request types and separate NetInterface calls,
            // so the two must not be swapped.
            net.parentJoinClass(joinClassRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> teacherJoinClass(
        context: Context,
        joinClassRequest: TJoinClassRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.teacherJoinClass(joinClassRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> sendInviteMsg(
        context: Context,
        inviteContentRequest: InviteContentRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.sendInviteMsg(inviteContentRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getInviteLink(
        context: Context,
        inviteLinkRequest: InviteLinkRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            // The invite link arrives inside the CResponse body typed as U; nothing here extracts
            // or checks it.
            net.getInviteLink(inviteLinkRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getClassMsgList(
        context: Context,
        classMsgRequest: ClassMsgRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.getClassMsgList(classMsgRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getSystemNotifyList(
        context: Context,
        systemNotifyRequest: SystemNotifyRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.getSystemNotifyList(systemNotifyRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getDynamicList(
        context: Context,
        dynamicRequest: DynamicRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            // The value returned is whatever asyncWithDialog yields for this block. Nothing in
            // this repository catches errors, so failures are handled in asyncWithDialog or
            // carried in the NetworkResponse.
            net.getDynamicList(dynamicRequest) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }
}
