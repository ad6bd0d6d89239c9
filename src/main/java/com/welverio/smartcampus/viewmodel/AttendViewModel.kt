/*
 * Runs attendance record lookups from AttendRepo in the view model's coroutine scope and passes
 * each response to an optional callback.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welverio.smartcampus.common.data.AttendRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.AttendOp
import com.welverio.smartcampus.repo.AttendRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AttendViewModel(private val attendRepo: AttendRepo) : ViewModel(), AttendOp<Job> {
    /**
     * Returns the launched Job immediately; the coroutine is cancelled if the view model is
     * cleared before the lookup finishes.
     */
    override suspend fun <U> getRecordInfo(
        context: Context,
        attendRequest: AttendRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ) = viewModelScope.launch {
        val response = attendRepo.getRecordInfo<U>(context, attendRequest, showDialog)
        // Without a listener the response is discarded.
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }
}
