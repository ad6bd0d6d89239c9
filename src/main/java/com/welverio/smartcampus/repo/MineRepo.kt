/*
 * Each method forwards its arguments unchanged to the NetInterface call of the same name and runs
 * that call inside asyncWithDialog, along with the caller's context and showDialog flag. It then
 * returns the resulting NetworkResponse, cast to carry the caller's chosen payload type U. The
 * injected net client is the only state, and the shown code needs no particular order of calls.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.UpdateAvatarRequest
import com.welverio.smartcampus.common.data.UpdateTokenRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

class MineRepo @Inject constructor(private val net: NetInterface) : MineOp<NetworkResponse<out CResponse<*>, out CResponseErr>>{
    override suspend fun <U> getIdentityInfoList(
        context: Context,
        account: String,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        // U is erased at runtime, so this cast checks only the outer NetworkResponse class and not
        // the payload type. If the caller picks the wrong U, the ClassCastException surfaces
        // later, where the payload is read, not here.
        net.getIdentityInfoList(account) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> updateToken(
        context: Context,
        request: UpdateTokenRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        // Same pattern as the identity lookup: the request object goes straight to the network
        // call, and the response is recast to U.
        net.updateToken(request) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> updateAvatar(
        context: Context,
        request: UpdateAvatarRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.updateAvatar(request) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * Takes no request body, so only the context and showDialog flag are passed through.
     */
    override suspend fun <U> logout(
        context: Context,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.logout() as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> getVerificationCode(
        context: Context,
        phone: PhoneRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.getVerificationCode(phone) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.verifyCode(phoneCode) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> changePwd(
        context: Context,
        request: ChangePwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.changePwd(request) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> getCustomerData(
        context: Context,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        net.getCustomerData() as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * sid and cid may be null and reach the network call as given, while uid is required.
     */
    override suspend fun <U> hasHistoryPhoto(
        context: Context,
        uid: Long,
        sid: Int?,
        cid: Long?,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<U>, CResponseErr> = asyncWithDialog(context, showDialog) {
        // The cast follows the same unchecked rule as the other methods.
        net.hasHistoryPhoto(uid, sid, cid) as NetworkResponse<CResponse<U>, CResponseErr>
    }

}
