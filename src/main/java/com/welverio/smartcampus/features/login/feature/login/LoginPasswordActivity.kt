/*
 * Shows the password login screen for the account passed in the intent's "account" extra, and
 * closes with RESULT_OK after a successful login. The login button checks only the password length
 * before calling passwordLogin. The forgot-password link runs the ResetPasswordFlowActivity flow
 * and logs in with the pair it emits.
 */
package com.welverio.smartcampus.features.login.feature.login

import android.app.Activity
import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.features.login.feature.resetpassword.ResetPasswordFlowActivity
import com.welverio.smartcampus.features.login.feature.shortToast
import com.welverio.smartcampus.features.login.utils.formatPhone
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.login_password_fragment.*

class LoginPasswordActivity : BaseActivity() {

    private lateinit var account: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_password_fragment)
        account = intent.getStringExtra("account")
        phoneTv.text = account.formatPhone()
        forgetPasswordTv.setOnClickListener {
            val subject = PublishSubject.create<Int>()
            subject.compose(ResetPasswordFlowActivity.resetPassword(this))
                .subscribe({ (first, second) ->
                    login(first, second)
                    println("onNext: $first")
                }, {
                    println("onError: $it")
                    it.printStackTrace()
                }, {
                    println("onComplete")
                })
            // The subscription above must exist before this emission, because a PublishSubject
            // does not replay and a value sent earlier would be lost.
            subject.onNext(0)
        }
        loginBtn.setOnClickListener {
            // Null text becomes an empty string, which then fails the length check.
            val password = setAvatarTv.text?.toString() ?: String.empty()
            if (verifyPassword(password)) {
                login(account, password)
            } else notifyErrorPasswordFormat()
        }
    }

    // Passed as the login callback, so it runs only after the whole login chain delivers its
    // result.
    private fun handleLoginResult() {
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    fun login(account: String, password: String) {
        passwordLogin(this, account, password) {
            handleLoginResult()
        }
    }

    private fun verifyPassword(password: String): Boolean {
        // Counts characters only: "12345" is rejected and "123456" is accepted.
        return password.length >= 6
    }

    private fun notifyErrorPasswordFormat() {
        shortToast("密码长度至少为6位")
    }
}
