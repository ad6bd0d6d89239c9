/*
 * Runs the first login step. The user enters a phone number and must tick the policy checkbox,
 * then the server's status for that number picks password login, registration, or registration
 * with supplement. On view creation it also fetches the policy and agreement versions. If either
 * is newer than the stored one, it shows a dialog: refusing finishes the host task's activities,
 * and accepting stores both versions. Registration and password reset flows return an account and
 * password pair, which goes into login, and login sets RESULT_OK and leaves the host activity.
 */
package com.welverio.smartcampus.features.login.feature.login

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.feature.user.request.PhoneRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.UserPolicyVersionResp
import com.welverio.smartcampus.features.login.feature.register.RegisterFlowActivity
import com.welverio.smartcampus.features.login.feature.resetpassword.ResetPasswordFlowActivity
import com.welverio.smartcampus.features.userpolicy.UserPolicyContent
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialog
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialogBuilder
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import kotlinx.android.synthetic.main.login_account_fragment.view.*
import unnamed.toastShort

const val TAG = "Login"

class LoginAccountFragment : BaseFragment() {

    /**
     * Assigned only after a number passes isPhoneNumber and before the status request is sent;
     * showAccountVerifyStatus reads it, so calling that method earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var account: String

    /**
     * Stops the next-step button from starting overlapping requests; it is cleared one second
     * after a successful status response, or at once on an error or an invalid number.
     */
    var doingNext = false

    var isUserPolicyChecked = false

    /**
     * Ids from the server's version list, 0 until it arrives; they are compared with the stored
     * values to decide whether to show the policy dialog.
     */
    private var policyVersion = 0

    private var agreementVersion = 0

    /**
     * Refusing the policy finishes the host activity and every activity below it in the task that
     * shares its affinity.
     */
    private val refuseAction = {

        requireActivity().finishAffinity()
    }

    /**
     * Built on first access, which requires the fragment to be attached to a context.
     */
    private val userPolicyDialog: UserPolicyDialog by lazy {

        UserPolicyDialogBuilder(requireContext()).create()
    }

    override fun onGetLayoutId(): Int = R.layout.login_account_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The version request runs alongside the view setup below, so its dialog may appear at any
        // later point.
        checkVersions()

        UserPolicyContent(requireContext()).apply {

            // The checkbox starts unchecked on every view creation, so consent must be given again
            // after the view is recreated.
            isUserPolicyChecked = false

            view.user_policy_content.apply {

                text = getContent(this@LoginAccountFragment.getString(R.string.user_policy_check))

                movementMethod = LinkMovementMethod.getInstance()

                // A zero highlight color is fully transparent, so tapping a link inside the text
                // shows no selection background.
                highlightColor = 0

                isChecked = isUserPolicyChecked
            }.setOnCheckedChangeListener { _, isCheck ->

                isUserPolicyChecked = isCheck
            }
        }

        view.phoneNumber.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                Logger.d("after text changed, the text is: ${s?.toString()}")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                Logger.d("before text changed, the text is: ${s?.toString()}")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                Logger.d("phone number input:${s?.toString()}")
            }
        })

        // Checks run in order: consent first (toast only, no request), then the in-flight guard,
        // then the phone format.
        view.nextStep.setOnClickListener {

            if (!isUserPolicyChecked) {
                showToast(getString(R.string.user_policy_warning))
                return@setOnClickListener
            }

            if (doingNext) {
                return@setOnClickListener
            }

            doingNext = true

            val account = view.phoneNumber.text?.toString()

            if (account != null && account.isPhoneNumber()) {

                this.account = account


                // applyLife ties the request to the fragment's lifecycle; on success,
                // response.data picks the next screen.
                GlobalApiHolder.globalApi.checkPhoneStatus(PhoneRequest(account))
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber(context, { response ->

                            showAccountVerifyStatus(response.data)

                            // Re-enable the button after a short delay to avoid double submits
                            view.nextStep.postDelayed({ doingNext = false }, 1000)
                        }, {

                            showToast(it.message)

                            doingNext = false
                        }))

            } else {
                // Invalid or empty input gets a toast and releases the guard so the user can try
                // again.
                notifyErrorPhoneNumber()

                doingNext = false
            }
        }

        view.registerTv.setOnClickListener {

            ensureRegister()
        }

        view.forgetTv.setOnClickListener {
            // The single item only triggers the reset transformer; the pair it yields is the
            // account and new password, which are used to log in straight away.
            Observable.just(1)
                    .compose(ResetPasswordFlowActivity.resetPassword(activity!!))
                    .subscribe { pair -> login(pair.first, pair.second) }
        }
    }

    /**
     * A null status or any value not listed falls into the empty branch; the button guard is still
     * released by the delayed reset. Example: status 1 calls ensureRegister(account, true).
     */
    fun showAccountVerifyStatus(status: Int?) {

        when (status) {
            // 2: continue with password login; 0: register; 1: register with supplement
            2 -> activity?.let { activity ->

                RouterHelper.startActivityForResult(
                        activity,
                        LoginPasswordActivity::class.java,
                        { intent, success ->
                            if (success) {
                                // Reports success to whatever started the host activity, then
                                // leaves it.
                                activity.setResult(Activity.RESULT_OK)
                                activity.onBackPressed()
                            }
                        },
                        Bundle().apply { putString("account", account) })
            }
            0 -> ensureRegister(account)
            1 -> ensureRegister(account, true)
            else -> {
            }
        }
    }

    /**
     * JvmOverloads gives Java callers the default-argument variants; the register link calls it
     * with no arguments, so registration starts with an empty account.
     */
    @JvmOverloads
    fun ensureRegister(account: String = String.empty(),
                       supplement: Boolean = false) {

        // Same pattern as the reset flow: the register transformer yields an account and password,
        // which are used to log in at once.
        Observable.just(1)
                .compose(RegisterFlowActivity.register(activity!!, account, supplement))
                .subscribe { pair -> login(pair.first, pair.second) }
    }

    /**
     * Casts the host activity to BaseActivity, so the fragment must be hosted by one; the callback
     * sets RESULT_OK on the host and backs out of it.
     */
    private fun login(account: String, password: String, schoolId: Long? = null) {

        passwordLogin(activity as BaseActivity, account, password) {

            activity?.let {

                it.setResult(Activity.RESULT_OK)
                it.onBackPressed()
            }
        }
    }

    private fun notifyErrorPhoneNumber() {

        toastShort("请输入正确的手机号")

        Logger.e("error phone number format!")
    }

    /**
     * A null body is ignored and errors are only logged, so if this request fails no policy dialog
     * is shown.
     */
    private fun checkVersions() {

        GlobalApiHolder.newApi.getUserPolicyVersionList()
                .compose(applyLife())
                .subscribe(SimpleSubscriber(requireContext(), { policyVersionList ->

                    policyVersionList?.let { policyVersionList ->

                        showUserPolicy(policyVersionList)

                        Log.d(TAG, "policy: $policyVersion, agreement: $agreementVersion")
                    }
                }, {
                    Log.e(TAG, it.message)
                }))
    }

    private fun showUserPolicy(policyVersionList: List<UserPolicyVersionResp>) {

        // Each entry overwrites the matching id, so with several entries of one kind the last in
        // the list wins; an empty list leaves both ids unchanged.
        policyVersionList.forEach {

            if (it.isPrivacyPolicy()) {
                policyVersion = it.id
            } else {
                agreementVersion = it.id
            }
        }

        // Example: stored policy 3 and agreement 5, server ids 4 and 5; the policy id is higher,
        // so the dialog shows.
        if (policyVersion > SPUtils.getInt("key_policy_version")
                || agreementVersion > SPUtils.getInt("key_agreement_version")) {
            userPolicyDialog.apply {

                userPolicyContent = getString(R.string.user_policy_update)

                refuseClick = refuseAction

                agreeClick = {

                    SPUtils.apply {
                        // Both versions are stored together, so one acceptance covers whichever of
                        // the two changed.
                        commitInt("key_policy_version", policyVersion)
                        commitInt("key_agreement_version", agreementVersion)
                    }
                }

                show()
            }
        }
    }

    companion object {

        /**
         * Passes the cache flag in the fragment arguments under use_cache, which the framework
         * keeps when it recreates the fragment.
         */
        fun create(useCache: Boolean): LoginAccountFragment {

            val loginAccountFragment = LoginAccountFragment()
            val args = Bundle().apply {
                putBoolean("use_cache", useCache)
            }
            loginAccountFragment.arguments = args
            return loginAccountFragment
        }
    }
}
