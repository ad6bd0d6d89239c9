/*
 * Declares a suspend call that fetches the user policy version list; the dialog flag defaults to
 * false and the listener to null.
 */
package com.welverio.smartcampus.repo

import android.content.Context

import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

interface SplashOp<T> {
    suspend fun <U> getUserPolicyVersionList(context: Context, showDialog: Boolean = false, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null): T
}
