/*
 * Serves SplashOp over NetInterface: the single policy-version request runs inside asyncWithDialog
 * with the caller's context and dialog flag.
 */
package com.welverio.smartcampus.repo

import android.content.Context

import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse

import javax.inject.Inject

class SplashRepo @Inject constructor(private val net: NetInterface) : SplashOp<NetworkResponse<out CResponse<*>, out CResponseErr>> {

    override suspend fun <U> getUserPolicyVersionList(
        context: Context,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.getUserPolicyVersionList() as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

}
