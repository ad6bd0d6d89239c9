/*
 * Connects the screen layer to ClassRepo for class-related network calls. Each method starts a
 * coroutine in viewModelScope, passes its arguments unchanged to the repo method of the same name,
 * and hands the resulting NetworkResponse to an optional listener. The methods return the launched
 * Job at once rather than the response, so callers get results only through the listener. Apart
 * from the repository, no state is held, so calls may be made in any order and may overlap. When
 * the ViewModel is cleared, pending calls are cancelled and their listeners are never invoked.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import com.welverio.smartcampus.repo.ClassOp
import com.welverio.smartcampus.repo.ClassRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements ClassOp with Job as its result type, so every operation hands back a cancellable
 * handle instead of data.
 */
class ClassViewModel(private val classRepo: ClassRepo): ViewModel(),
    ClassOp<Job> {
    /**
     * Passes type and all through untouched; a null all is forwarded as null, not replaced by a
     * default.
     */
    override suspend fun <U> getClassInfoList(
        context: Context,
        type: Int,
        all: Int?,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        // Because launch returns immediately, this function finishes before the repo call does.
        // Cancelling the returned Job stops the request and skips the listener.
        return viewModelScope.launch {
            // The explicit type argument carries the caller's U through to the repo, which decides
            // how the response body is typed.
            val response = classRepo.getClassInfoList<U>(context, type, all, showDialog)
            // With a null listener the request still runs and its response is dropped.
            // viewModelScope runs on Dispatchers.Main.immediate, so the listener is called on the
            // main thread.
            responseListener?.let {
                it(response)
            }
        }
    }

    /**
     * Uses the same launch-then-notify pattern as getClassInfoList, with the search request as the
     * only payload.
     */
    override suspend fun <U> searchClass(
        context: Context,
        searchRequest: SearchRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.searchClass<U>(context, searchRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    /**
     * Parent and teacher joins differ only in request type and repo method; both follow the same
     * pattern.
     */
    override suspend fun <U> parentJoinClass(
        context: Context,
        joinClassRequest: PJoinClassRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.parentJoinClass<U>(context, joinClassRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    override suspend fun <U> teacherJoinClass(
        context: Context,
        joinClassRequest: TJoinClassRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.teacherJoinClass<U>(context, joinClassRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    /**
     * Returns the Job without waiting, so the outcome of the send arrives only through the
     * listener.
     */
    override suspend fun <U> sendInviteMsg(
        context: Context,
        inviteContentRequest: InviteContentRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.sendInviteMsg<U>(context, inviteContentRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    override suspend fun <U> getInviteLink(
        context: Context,
        inviteLinkRequest: InviteLinkRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.getInviteLink<U>(context, inviteLinkRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    override suspend fun <U> getClassMsgList(
        context: Context,
        classMsgRequest: ClassMsgRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.getClassMsgList<U>(context, classMsgRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    /**
     * Forwards showDialog unchanged; any dialog handling belongs to the repo.
     */
    override suspend fun <U> getSystemNotifyList(
        context: Context,
        systemNotifyRequest: SystemNotifyRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.getSystemNotifyList<U>(context, systemNotifyRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }

    /**
     * Like every method here, this may be called again while an earlier call is still running.
     * Each call gets its own Job and its own listener invocation.
     */
    override suspend fun <U> getDynamicList(
        context: Context,
        dynamicRequest: DynamicRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = classRepo.getDynamicList<U>(context, dynamicRequest, showDialog)
            responseListener?.let {
                it(response)
            }
        }
    }
}
