/*
 * Sends each login, registration and password step to one matching NetInterface call, run through
 * asyncWithDialog with the caller's context and showDialog flag. Every method has the same shape.
 * The request object is passed unchanged to a single net call. The result is cast to
 * NetworkResponse<CResponse<U>, CResponseErr> for the U the caller picks, and whatever
 * asyncWithDialog produces is returned. The class keeps no state between calls beyond the injected
 * net, so it imposes no call order of its own.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.LoginWithCodeRequest
import com.welverio.smartcampus.common.data.LoginWithPwdRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneIdentityRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.RegisterRequest
import com.welverio.smartcampus.common.data.SupplementRegisterRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

/**
 * The one injected NetInterface is handed to the UserRepo base and also kept here as net. Binding
 * LoginOp's type argument to NetworkResponse over CResponse<*> means every override returns a
 * response whose payload type is left open.
 */
class PLoginRepo @Inject constructor(private val net: NetInterface) :
    UserRepo(net), LoginOp<NetworkResponse<out CResponse<*>,out CResponseErr>> {
    /**
     * Wraps the net.checkPhoneStatus call for the given phone identity. showDialog is passed
     * straight to asyncWithDialog and is not read anywhere else here.
     */
    override suspend fun <U> checkPhoneStatus(
        context: Context,
        phoneIdentity: PhoneIdentityRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Because of erasure, the cast only fixes the static type to the caller's U. The
            // payload is not inspected at this point.
            net.checkPhoneStatus(phoneIdentity) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    /**
     * Passes the phone request to net.getVerificationCode and returns that call's response through
     * asyncWithDialog.
     */
    override suspend fun <U> getVerificationCode(
        context: Context, phone: PhoneRequest, showDialog: Boolean, responseListener:
        ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.getVerificationCode(phone) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    /**
     * Passes the phone and code pair to net.verifyCode and returns the response unchanged.
     */
    override suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.verifyCode(phoneCode) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> loginWithCode(
        context: Context,
        request: LoginWithCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Code login goes to the parent-prefixed endpoint parentLoginWithCode.
            net.parentLoginWithCode(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> loginWithPwd(
        context: Context,
        request: LoginWithPwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Password login calls net.loginWithPwd, which has no parent prefix, unlike the code
            // login above.
            net.loginWithPwd(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> changePwd(
        context: Context,
        request: ChangePwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Password change is forwarded as is to net.changePwd.
            net.changePwd(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> register(
        context: Context,
        request: RegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Registration is routed to net.parentRegister, not to a general register call.
            net.parentRegister(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> supplementRegister(
        context: Context,
        request: SupplementRegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Supplementary registration is routed to net.parentSupplementRegister with the
            // request unchanged.
            net.parentSupplementRegister(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }
}
