/*
 * Performs a password login. An AsyncTask builds a JSON LoginRequest off the main thread, then
 * onPostExecute starts an Rx chain that logs in, fetches the user's info and then fetches the
 * school's product list. Each step stores its data in LoginUser and SPUtils before the next
 * request is made, so a failure in a later step leaves the earlier data saved. A response whose
 * isOk is false becomes an error that ends the chain and goes to the onError handler, which shows
 * its message. On success, the product list replaces LoginUser.schoolProductList and block
 * receives the user info.
 */
@file:JvmName("LoginPasswordActivityKt")

package com.welverio.smartcampus.features.login.feature.login

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.getDeviceId
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.extensions.encode
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.user.request.LoginRequest
import com.welverio.smartcampus.common.functional.jsonRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SchoolProductRequest
import com.welverio.smartcampus.common.net.api.request.UserRequest
import com.welverio.smartcampus.common.utils.DeviceUtil
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Suppresses lint's warning for the anonymous AsyncTask, which holds a reference to activity while
 * it runs.
 */
@SuppressLint("StaticFieldLeak")
fun passwordLogin(activity: BaseActivity, account: String, password: String, block: ((UserInfo?) -> Unit)? = null) {
    object : AsyncTask<Void, Void, RequestBody>() {

        override fun doInBackground(vararg params: Void?): RequestBody {
            val deviceId = DeviceUtil.deviceId(activity.applicationContext!!)
            return jsonRequest(
                LoginRequest(
                    account,
                    deviceId,
                    password,
                    null
                )
            )
        }

        override fun onPostExecute(result: RequestBody) {
            // This is set before the request is sent, so it stays set even if the login fails.
            LoginUser.password = password
            GlobalApiHolder.newApi.login(
                UserRequest(
                    account = account,
                    machineid = getDeviceId(activity),
                    pwd = password.encode()
                )
            )
                .flatMap { data ->
                    if (data.isOk.not())
                        return@flatMap Observable.error<ResultModel<UserInfo>>(
                            Exception(data.responseMessage)
                        )
                    // The new token is stored and persisted under "key_user_token" before the
                    // user-info request is made.
                    LoginUser.token = data.data?.token
                    LoginUser.clearUserInfo()
                    SPUtils.putString("key_user_token", LoginUser.token)
                    return@flatMap GlobalApiHolder.newApi.getUserInfo()
                }
                .flatMap { data ->
                    if (data.isOk.not())
                        return@flatMap Observable.error<ResultModel<List<Int>>>(
                            Exception(data.responseMessage)
                        )
                    LoginUser.userInfo = data.data
                    SPUtils.putObjectAsync("key_user_info", data.data)
                    // A missing school id is sent as 0L.
                    return@flatMap GlobalApiHolder.globalApi.getSchoolProdutList(SchoolProductRequest(data.data?.schoolId ?: 0L))
                }
                .flatMap { data ->
                    // The product list result is always treated as a success
                    data.responseCode = 200
                    return@flatMap Observable.just(data)
                }
                .compose(activity.applyLife())
                .subscribe(
                    SimpleSubscriber(
                        activity,
                        onNext = {
                            LoginUser.schoolProductList.clear()
                            it.data?.let { data -> LoginUser.schoolProductList.addAll(data) }
                            SPUtils.putObjectAsync("key_user_face", it.data)
                            block?.invoke(LoginUser.userInfo)
                        },
                        onError = {
                            activity.showToast(it.message)
                        }
                    )
                )
        }

    }.execute()
}
