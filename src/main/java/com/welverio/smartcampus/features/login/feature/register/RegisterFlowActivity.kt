/*
 * Runs registration as a stack of fragments that share one RegisterViewModel, then returns the
 * account and password to the caller as an activity result. Each step's callback pushes the next
 * one, so the order is account, verification code, password, then avatar. The companion's register
 * transformer starts this activity for each upstream item and turns successful results into pairs.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.common.base.old.BaseFlowActivity
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.features.login.feature.LoginViewModelFactory

import io.reactivex.ObservableTransformer

import prototypez.github.io.sq.Sq

class RegisterFlowActivity : BaseFlowActivity() {

    private lateinit var mViewModel: RegisterViewModel
    private var supplement = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory = LoginViewModelFactory.getInstance(application)
        mViewModel = ViewModelProviders.of(this, viewModelFactory).get(RegisterViewModel::class.java)

        val account = intent.getStringExtra("account")
        supplement = intent.getBooleanExtra("supplement_register", false)
        // If the intent carries an account that isPhoneNumber accepts, it is stored and the flow
        // starts at the verification code step. A null or non-phone value starts at the account
        // step instead.
        if (account != null && account.isPhoneNumber()) {
            mViewModel.setAccount(account)
            pushVerifyCodeFragment()
        } else {
            pushAccountFragment()
        }
    }

    private fun pushAccountFragment() {
        push(AccountFragment().apply {
            nextStepCallback = {
                pushVerifyCodeFragment()
            }
        })
    }

    private fun pushVerifyCodeFragment() {
        push(VerifyCodeFragment().apply {
            nextStepCallback = {
                push(PasswordFragment().apply {
                    nextStepCallback = {
                        pushAvatarFragment()
                    }
                })
            }
        })
    }

    internal fun pushAvatarFragment() {
        push(UploadAvatarFragment.create(supplement).apply {
            successCallback = {
                registerOk(
                    mViewModel.account.value!!,
                    mViewModel.password.value!!
                )
            }
        })
    }

    private fun registerOk(account: String, password: String) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("account", account)
        bundle.putString("password", password)
        setResult(Activity.RESULT_OK, intent.putExtras(bundle))
        finish()
    }

    companion object {
        private const val REGISTER_CODE = 10002

        @JvmStatic
        fun <T> register(
            activity: FragmentActivity,
            account: String = String.empty(),
            supplement: Boolean = false
        ): ObservableTransformer<T, Pair<String, String>> {
            // Each upstream emission starts this activity. The returned stream keeps only results
            // with this request code and RESULT_OK and maps them to account and password, so a
            // cancelled registration emits nothing.
            return ObservableTransformer { flow ->
                val upstream = flow.subscribe {
                    val intent = Intent(activity, RegisterFlowActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("account", account)
                    bundle.putBoolean("supplement_register", supplement)
                    intent.putExtras(bundle)
                    Sq.startActivityForResult(
                        activity,
                        intent,
                        REGISTER_CODE
                    )
                }
                return@ObservableTransformer Sq.obtainActivityResult(activity)
                    .filter { ar -> ar.requestCode == REGISTER_CODE && ar.resultCode == Activity.RESULT_OK }
                    .map { ar ->
                        val bundle = ar.data!!
                        return@map Pair(
                            bundle.getStringExtra("account"),
                            bundle.getStringExtra("password")
                        )
                    }
                    .doOnDispose { upstream.dispose() }
            }
        }
    }
}
