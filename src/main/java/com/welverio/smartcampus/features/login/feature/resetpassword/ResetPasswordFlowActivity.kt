/*
 * Runs a three-step password reset of account entry, verification code and new password. onCreate
 * pushes the first fragment, and each fragment's callback pushes the next one. On success the
 * activity returns the account and password as RESULT_OK extras and finishes. The companion's
 * transformer lets a caller launch this activity for each upstream item and receive those pairs
 * through Sq's activity-result stream, matched by REQUEST_CODE.
 */
package com.welverio.smartcampus.features.login.feature.resetpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.welverio.smartcampus.common.base.old.BaseFlowActivity
import com.welverio.smartcampus.features.login.feature.register.AccountFragment
import com.welverio.smartcampus.features.login.feature.register.PasswordFragment
import com.welverio.smartcampus.features.login.feature.register.VerifyCodeFragment

import io.reactivex.ObservableTransformer

import kotlin.Pair

import prototypez.github.io.sq.Sq

/**
 * 重置密码流总入口
 */
class ResetPasswordFlowActivity : BaseFlowActivity() {

    companion object {
        /**
         * Results carrying any other request code are filtered out of the stream below.
         */
        private const val REQUEST_CODE = 10003

        // Each upstream item starts the reset flow; the result stream emits the new account and password.
        @JvmStatic
        fun <T> resetPassword(activity: FragmentActivity): ObservableTransformer<T, Pair<String, String>> =
                ObservableTransformer { upstream ->
                    val subscription = upstream.subscribe {
                        // Each upstream emission starts a new instance of the flow.
                        val intent = Intent(activity, ResetPasswordFlowActivity::class.java)
                        Sq.startActivityForResult(activity, intent, REQUEST_CODE)
                    }
                    // The upstream subscription is made when the transformer is applied, not when
                    // the result stream is subscribed. Disposing the result stream disposes that
                    // subscription too.
                    Sq.obtainActivityResult(activity)
                            .filter { it.requestCode == REQUEST_CODE && it.resultCode == Activity.RESULT_OK }
                            .map { Pair(it.data!!.getStringExtra("account"), it.data!!.getStringExtra("password")) }
                            .doOnDispose { subscription.dispose() }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pushAccountFragment()
    }

    private fun pushAccountFragment() {
        AccountFragment.create(false).apply {
            nextStepCallback = {
                pushCodeFragment()
            }
            push(this)
        }
    }

    private fun pushCodeFragment() {
        // The code entered in this step is handed to the password step.
        VerifyCodeFragment().apply {
            nextStepCallback = { code ->
                pushPasswordFragment(code)
            }
            push(this)
        }
    }

    private fun pushPasswordFragment(code: String) {
        PasswordFragment.create(false, code).apply {
            successCallback = { account, password ->
                resetOk(account, password)
            }
            push(this)
        }
    }

    /**
     * The extras are written under the keys that the map in resetPassword reads back.
     */
    private fun resetOk(account: String, password: String) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("account", account)
        bundle.putString("password", password)
        setResult(Activity.RESULT_OK, intent.putExtras(bundle))
        // Finishing delivers the result to the launching activity, where Sq emits it.
        finish()
    }

}
