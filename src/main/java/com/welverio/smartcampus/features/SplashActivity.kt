/*
 * Runs the launch screen: it fetches the current privacy-policy and agreement version numbers,
 * shows a policy dialog on first start or when the server reports a newer version, then restores
 * the saved session and either routes to the main screen or to re-login. The chain always starts
 * in onCreate with checkVersions, whose success and error callbacks both continue into
 * showUserPolicy and then login. The two version fields are shared state: parseVersion writes them
 * before showUserPolicy reads them, and the agree callbacks persist them. The permission helpers
 * form a separate path, and their callback re-enters the same chain through checkVersions.
 */
package com.welverio.smartcampus.features

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.UserPolicyVersionResp
import com.welverio.smartcampus.features.login.feature.shortToast
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialog
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialogBuilder
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {
    /**
     * Passed as the refuse callback of both dialog flows; finishAffinity closes this activity and
     * the activities below it in the same task, so refusing the policy exits the app.
     */
    private val refuseAction: () -> Unit = {
        finishAffinity()
    }
    /**
     * One dialog instance, created on first access, serves both the first-start flow and the
     * update flow; each flow overwrites its content and callbacks before calling show.
     */
    private val userPolicyDialog by lazy {
        UserPolicyDialogBuilder(this).create()
    }
    /**
     * Both versions stay 0 until parseVersion runs, so if the version request fails the
     * comparisons in login run against 0.
     */
    private var policyVersion: Int = 0
    private var agreementVersion: Int = 0


    override fun useTransStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Starts the whole launch chain; nothing else here calls showUserPolicy or login first.
        checkVersions()

    }

    private fun showUserPolicy() {
        // The key defaults to true, so a fresh install shows the dialog; the flag is cleared only
        // after agreeing, so refusing shows it again on the next launch.
        if (SPUtils.getBoolean("key_app_first_start", true)) {
            userPolicyDialog.apply {
                userPolicyContent = getString(R.string.user_policy_first)
                refuseClick = refuseAction
                // The accepted versions are saved along with the flag so that login does not ask
                // again for the same versions right after the user agrees.
                agreeClick = {
                    SPUtils.commitBoolean("key_app_first_start", false)
                    SPUtils.commitInt("key_policy_version", policyVersion)
                    SPUtils.commitInt("key_agreement_version", agreementVersion)
                    login()
                }
                show()
            }

        } else {
            login()
        }
    }

    /**
     * Reads the stored session off the main thread. A null or empty token forces re-login; any
     * other token goes on to the version check and then into LoginUser.token.
     */
    private fun login() {
        GlobalScope.launch {
            val userInfo = SPUtils.getObject<UserInfo>("key_user_info", UserInfo::class.java)
            LoginUser.userInfo = userInfo
            val photoList = SPUtils.getObject<List<Int>>("key_user_face", object : TypeToken<List<Int>>() {})
            photoList?.let {
                LoginUser.schoolProductList.clear()
                LoginUser.schoolProductList.addAll(it)
            }
            val token = SPUtils.getString("key_user_token")
            when {
                token.isNullOrEmpty() -> ActivityHelper.reLogin()
                // Example: the server reports policy 3 and the stored value is 2, so the update
                // dialog is shown; with 3 stored, the else branch runs.
                policyVersion > SPUtils.getInt("key_policy_version") || agreementVersion > SPUtils.getInt("key_agreement_version") -> {
                    // A newer policy or agreement has to be accepted before continuing
                    withContext(Dispatchers.Main) {
                        userPolicyDialog.apply {
                            userPolicyContent = getString(R.string.user_policy_update)
                            refuseClick = refuseAction
                            agreeClick = {
                                SPUtils.commitInt("key_policy_version", policyVersion)
                                SPUtils.commitInt("key_agreement_version", agreementVersion)
                                LoginUser.token = token
                                startToMain()
                            }
                            show()
                        }

                    }
                }
                else -> {
                    LoginUser.token = token
                    startToMain()
                }
            }
        }

    }

    private fun checkVersions() {
        GlobalApiHolder.newApi.getUserPolicyVersionList()
                .compose(applyLife())
                .subscribe(
                        SimpleSubscriber(
                                null,
                                {
                                    // A null list ends the chain here, with no dialog and no
                                    // login.
                                    it?.let {
                                        parseVersion(it)
                                        Log.d(TAG, "policy: $policyVersion, agreement: $agreementVersion")
                                        showUserPolicy()
                                    }
                                },
                                {
                                    Log.e(TAG, it.message ?: it.toString())
                                    showUserPolicy()
                                }
                        )
                )

    }

    /**
     * Later entries overwrite earlier ones of the same kind. Example: [privacy 3, agreement 5,
     * privacy 4] gives policyVersion 4 and agreementVersion 5.
     */
    private fun parseVersion(list: List<UserPolicyVersionResp>) {
        list.forEach {
            if (it.isPrivacyPolicy()) {
                policyVersion = it.id
                // Acts as continue, so a privacy entry never reaches the agreement assignment.
                return@forEach
            }
            agreementVersion = it.id
        }
    }

    private val PERMISSIONS_REQUEST = 101

    fun startToMain() {
        // Opens the next screen through RouterHelper with an ACTION_VIEW intent on a fixed URI,
        // then finishes the splash so Back does not return to it.
        RouterHelper.startActivity(this, Intent(Intent.ACTION_VIEW, Uri.parse("dazhiyunxiao://www.pgyer.com/JNfd")))
        finish()
    }

    /**
     * 是否有权限
     */
    private fun hasPermission(): Boolean {
        // Below API 23 the check short-circuits to true; otherwise all seven permissions must be
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (
                        (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                                ) && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                ) && (checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                                ) && (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                                ) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                ) && (
                                checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                                ))
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_CONTACTS
                ), PERMISSIONS_REQUEST
            )
        }
    }

    /**
     * 权限请求回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST) {
            // all returns true on an empty array, so an empty result also restarts checkVersions.
            if (grantResults.all { item -> item == PackageManager.PERMISSION_GRANTED }) {
                checkVersions()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The toast appears if the rationale check returns false for at least one of
                    // the seven permissions.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || !shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_NETWORK_STATE)
                    ) {
                        shortToast("请设置权限后重新打开应用")
                    }
                }
            }
        }
    }

}

/**
 * Top-level constant, so it is visible to the whole package and used as the log tag above.
 */
const val TAG = "Splash"
