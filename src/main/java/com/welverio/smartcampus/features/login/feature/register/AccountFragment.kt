/*
 * Shows a phone-number step used for both registration and password recovery, with the mode chosen
 * by the is_register argument. A tap on the next-step button checks the policy checkbox and the
 * number format, then asks the activity-scoped RegisterViewModel to verify the account. The
 * observed accountStatus then either triggers nextStepCallback or shows a toast, depending on the
 * mode. The host must set nextStepCallback before a status can arrive.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.features.login.feature.shortToast
import com.welverio.smartcampus.features.login.feature.viewModelFactory
import com.welverio.smartcampus.features.userpolicy.UserPolicyContent
import unnamed.failure
import unnamed.invisible
import unnamed.observe
import unnamed.toastShort

/**
 * 用户手机账户去向
 */
class AccountFragment : BaseFragment() {


    private lateinit var registerViewModel: RegisterViewModel
    /**
     * True for registration and false for password recovery; it controls both the view setup and
     * how each account status is read.
     */
    private var isRegister = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to registration mode.
        isRegister = arguments?.getBoolean("is_register") ?: true
        // Scoped to the activity, so this fragment shares its RegisterViewModel instance with
        // anything else requesting it from the same activity.
        registerViewModel =
            ViewModelProviders.of(activity!!, viewModelFactory(this)).get(RegisterViewModel::class.java)
                .apply {
                    observe(accountStatus) {
                        it?.let { handleAccountStatusResult(it) }
                    }
                    failure(failure, ::handleFailure)
                }
    }

    /**
     * Statuses 0 and 1 proceed only when registering; otherwise they report that the number is not
     * registered. Status 2 proceeds only in recovery mode; otherwise it tells the user the number
     * is already registered and to log in. Any other value is ignored with no feedback.
     */
    private fun handleAccountStatusResult(status: Int) {
        when (status) {
            0 -> {
                if (isRegister)
                    nextStepCallback()
                else {
                    toastShort("手机号未注册,请重新输入")
                }
            }
            1 -> {
                if (isRegister) {
                    nextStepCallback()
                } else {
                    toastShort("手机号未注册,请重新输入")
                }
            }
            2 -> {
                if (isRegister)
                    toastShort("手机号已注册, 请直接登录")
                else {
                    nextStepCallback()
                }
            }
        }
    }

    private var isUserPolicyChecked = false

    /**
     * Must be assigned by the host before a proceeding status is handled, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nextStepCallback: () -> Unit

    private fun notify(content: String) {
        requireContext().shortToast(content)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.register_account_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isRegister) {
            val userPolicy = UserPolicyContent(requireContext())
            isUserPolicyChecked = false
            requireView().findViewById<CheckBox>(R.id.user_policy_content).apply {
                text = userPolicy.getContent(getString(R.string.user_policy_check))
                movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight keeps policy links from flashing a background colour
                // when tapped.
                highlightColor = 0
                isChecked = isUserPolicyChecked
                setOnCheckedChangeListener { _, isChecked ->
                    isUserPolicyChecked = isChecked
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.textView3).apply {
                text = "忘记密码"
            }
            requireView().findViewById<Group>(R.id.group).invisible()
            // Recovery mode hides the policy checkbox, so the flag is forced true to let the
            // next-step button through.
            isUserPolicyChecked = true
        }
        requireView().findViewById<Button>(R.id.nextStep).setOnClickListener {
            if (!isUserPolicyChecked) {
                ToastUtils.showToast(getString(R.string.user_policy_warning))
                return@setOnClickListener
            }
            // Null text falls back to an empty string, so isPhoneNumber always receives a value.
            val phone =
                requireView().findViewById<EditText>(R.id.phoneNumber).text?.toString() ?: String
                    .empty()
            if (phone.isPhoneNumber()) {
                registerViewModel.verifyAccount(phone)
            } else {
                notify("invalid phone number")
                logger.e("invalid phone number")
            }
        }
    }

    companion object {
        /**
         * Stores the mode in the arguments bundle, so onCreate reads it back.
         */
        fun create(register: Boolean): AccountFragment = AccountFragment().apply {
            arguments = Bundle().apply {
                putBoolean("is_register", register)
            }
        }
    }
}
