/*
 * Bridges three use cases to the UI. Each public call runs its use case with a parameter object,
 * and the success branch passed to handle writes the result into a matching LiveData field that
 * the screen observes. loadActiveUser feeds user, verifyAccountStatus feeds accountStatus and
 * login feeds loginStatus; users is not written here.
 */
package com.welverio.smartcampus.features.login.feature.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.features.login.usecase.ActiveUser
import com.welverio.smartcampus.features.login.usecase.Login
import com.welverio.smartcampus.features.login.usecase.VerifyAccount
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val activeUser: ActiveUser,
    private val verifyAccount: VerifyAccount,
    private val login: Login
) :
    BaseViewModel() {
    val user = MutableLiveData<UserToken>()
    val users = MutableLiveData<List<UserToken>>()
    val accountStatus = MutableLiveData<Int>()
    val loginStatus = MutableLiveData<UserToken>()
    fun loadActiveUser() = activeUser(UseCase.None()) { it.handle(::handleActiveUser) }
    private fun handleActiveUser(user: UserToken) {
        this.user.value = user
    }

    fun verifyAccountStatus(account: String) = verifyAccount(VerifyAccount.Param(account)) { it.handle(::handleVerifyAccount) }
    private fun handleVerifyAccount(status: Int) {
        accountStatus.value = status
    }

    /**
     * schoolId defaults to null and is passed unchanged into Login.Params.
     */
    fun login(account: String, password: String, deviceId: String, schoolId: Long? = null) =
        login(Login.Params(account, password, deviceId, schoolId)) {
            // The password is stored in LoginUser before the token is posted, so anything reacting
            // to loginStatus can already read it.
            it.handle({ token ->
                LoginUser.password = password
                handleLogin(token)
            })
        }

    private fun handleLogin(token: UserToken) {
        loginStatus.value = token
    }

    fun negativeUser() {

    }
}
