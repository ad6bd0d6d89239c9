/*
 * Makes the start-up decisions: it fetches the policy version list through the repo, keeps the
 * newest privacy and agreement ids, compares them with the ids stored in SPUtils, and restores the
 * saved login into LoginUser. Results reach the screen through two LiveData flags. The version
 * checks and saves depend on startGetUserPolicyVersionList finishing first, because both ids stay
 * 0 until a successful response is parsed.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.data.UserPolicyVersion
import com.welverio.smartcampus.common.feature.IDENTITY_PARENT
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.SplashOp
import com.welverio.smartcampus.repo.SplashRepo
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashViewModel(private val splashRepo: SplashRepo) : ViewModel(), SplashOp<Job> {


    /**
     * Set only by parseVersion; stays 0 when the fetch fails or returns no data.
     */
    private var agreementVersion = 0
    private var policyVersion = 0

    override suspend fun <U : Any?> getUserPolicyVersionList(
            context: Context,
            showDialog: Boolean,
            responseListener: ((networkResponse: NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val result = splashRepo.getUserPolicyVersionList<U>(context, showDialog)
            responseListener?.let {
                // The repo result is cast to the caller's type argument U without any check.
                it(result as NetworkResponse<CResponse<U>, CResponseErr>)
            }
        }
    }

    val getUserPolicyVersionListResult by lazy { MutableLiveData<Boolean>() }
    suspend fun startGetUserPolicyVersionList(context: Context) {
        getUserPolicyVersionList<List<UserPolicyVersion>>(context) {
            when (it) {
                is NetworkResponse.Success -> {
                    it.body.data?.let { list ->
                        parseVersion(list)
                    }
                }
                else -> {
                }
            }
            // Set to true whether or not the fetch succeeded, so the observer always goes on.
            // After a failure the ids are still 0.
            getUserPolicyVersionListResult.value = true
        }
    }


    val getLoginUserInfoResult by lazy { MutableLiveData<Boolean>() }
    fun getLoginUserInfo() {
        viewModelScope.launch {
            LoginUser.userInfo = SPUtils.getObject("key_user_info", UserInfo::class.java)
            SPUtils.getObject("key_user_face", object : TypeToken<List<Int>>() {})?.let {
                LoginUser.schoolProductList.clear()
                LoginUser.schoolProductList.addAll(it)
            }
            // The !! throws if no token string comes back, so an empty string is used as the
            // logged-out value.
            val token = SPUtils.getString("key_user_token")!!
            // Identity 0 counts as "no identity chosen". It forces a logout even when a token
            // exists.
            val check = LoginUser.getCurrentIdentity() == 0
            if (token.isNotEmpty() && !check) {
                LoginUser.token = token
                getLoginUserInfoResult.value = true
            } else {
                SPUtils.putString("key_user_token", "")
                SPUtils.putString("key_user_info", "")
                SPUtils.commitInt("key_user_identity", 0)
                LoginUser.clearUserInfo()
                getLoginUserInfoResult.value = false
            }
        }
    }

    fun isFirstStart(): Boolean {
        return SPUtils.getBoolean("key_app_first_start", true)
    }

    fun isNewPolicyVersion(): Boolean {
        // For example, a stored policy id of 2 and a fetched id of 3 give true. With both ids
        // still 0 this is true only if a stored value is below 0.
        return policyVersion > SPUtils.getInt("key_policy_version")
                || agreementVersion > SPUtils.getInt("key_agreement_version")
    }

    fun isCurrentParent(): Boolean {
        return LoginUser.getCurrentIdentity() == IDENTITY_PARENT
    }

    fun getCurrentIdentity(): Int {
        return LoginUser.getCurrentIdentity()
    }

    /**
     * Unlike saveNewPolicyVersion, this also clears the first-start flag.
     */
    fun saveFirstPolicyVersion() {
        SPUtils.commitBoolean("key_app_first_start", false)
        SPUtils.commitInt("key_policy_version", policyVersion)
        SPUtils.commitInt("key_agreement_version", agreementVersion)
    }

    fun saveNewPolicyVersion() {
        SPUtils.commitInt("key_policy_version", policyVersion)
        SPUtils.commitInt("key_agreement_version", agreementVersion)
    }

    /**
     * Clears only the token and user info. It leaves the stored identity and LoginUser's in-memory
     * state as they are.
     */
    fun clearUserInfo() {
        SPUtils.putString("key_user_token", "")
        SPUtils.putString("key_user_info", "")
    }

    /**
     * Any entry that is not a privacy policy is taken as the agreement. For each kind, the last
     * matching entry in the list wins.
     */
    private fun parseVersion(policyList: List<UserPolicyVersion>) {
        policyList.forEach {
            if (it.isPrivacyPolicy()) {
                policyVersion = it.id
            } else {
                agreementVersion = it.id
            }
        }
    }
}
