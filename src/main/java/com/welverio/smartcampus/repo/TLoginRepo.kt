/*
 * Forwards phone checks, verification codes, logins, password changes and registrations to the
 * server through the injected NetInterface. Each override hands its request to exactly one
 * NetInterface call inside asyncWithDialog, passes along the caller's context and showDialog flag,
 * and returns what that block yields. The methods share no state beyond net. Nothing here enforces
 * an order, so any sequence of check, code, verify and login or register is left to callers.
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
 * The same NetInterface instance is also passed to UserRepo. LoginOp is fixed to
 * NetworkResponse<CResponse<*>, CResponseErr>, which is why every override returns the
 * star-projected type whatever U the caller picks.
 */
class TLoginRepo @Inject constructor(private val net: NetInterface) : UserRepo(net),
    LoginOp<NetworkResponse<CResponse<*>, CResponseErr>> {

    override suspend fun <U> checkPhoneStatus(
        context: Context,
        phoneIdentity: PhoneIdentityRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // U is erased at runtime, so this cast only sets the static type of the block for
            // asyncWithDialog. The response body is not checked against U here.
            net.checkPhoneStatus(phoneIdentity) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> getVerificationCode(
        context: Context,
        phone: PhoneRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // The phone request is sent unchanged, and the method returns whatever network
            // response the call produced.
            net.getVerificationCode(phone) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Verifying a code is a separate call from code login below, so whatever pairs the two
            // is left to the caller.
            net.verifyCode(phoneCode) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> loginWithCode(
        context: Context,
        request: LoginWithCodeRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Code login calls the teacher-prefixed NetInterface member, while password login
            // below calls the unprefixed loginWithPwd.
            net.teacherLoginWithCode(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> loginWithPwd(
        context: Context,
        request: LoginWithPwdRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Password login and the password change that follows both use unprefixed NetInterface
            // members.
            net.loginWithPwd(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> changePwd(
        context: Context,
        request: ChangePwdRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            net.changePwd(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> register(
        context: Context,
        request: RegisterRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Registration goes to the teacher-prefixed member rather than a shared register call.
            net.teacherRegister(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> supplementRegister(
        context: Context,
        request: SupplementRegisterRequest,
        showDialog: Boolean,
        responseListener: ((response: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<CResponse<*>, CResponseErr> {
        return asyncWithDialog(context, showDialog) {
            // Supplementary registration also uses a teacher-prefixed member, with the same cast
            // and dialog handling as every other method.
            net.teacherSupplementRegister(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }
}
