/*
 * Collects a new password, checks it, and then takes one of two paths. In register mode it hands
 * control to the next registration step; otherwise it asks the shared RegisterViewModel to change
 * the password with a verification code. onCreate reads the mode and code from the arguments, and
 * the button handler stores valid input in the view model before it branches on the mode.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.features.login.feature.LoginViewModelFactory
import com.welverio.smartcampus.features.login.feature.shortToast

import unnamed.observe
import unnamed.toastShort

class PasswordFragment : BaseFragment() {

    private var mCode: String? = null
    lateinit var mViewModel: RegisterViewModel
    lateinit var nextStepCallback: () -> Unit
    lateinit var successCallback: (String, String) -> Unit

    private var isRegister = true

    companion object {
        /**
         * Puts the mode and code in the arguments so Android keeps them across fragment
         * recreation. A fragment built with the plain constructor has neither, so isRegister falls
         * back to true.
         */
        fun create(isRegister: Boolean, code: String): PasswordFragment {
            val fragment = PasswordFragment()
            val args = Bundle()
            args.putBoolean("is_register", isRegister)
            args.putString("verify_code", code)
            fragment.arguments = args
            return fragment
        }
    }

    private fun notify(content: String) {
        requireContext().shortToast(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isRegister = arguments?.getBoolean("is_register") ?: true
        mCode = arguments?.getString("verify_code")

        val viewModelFactory = LoginViewModelFactory.getInstance(activity!!.application)
        // The view model is scoped to the activity, not the fragment, so the account and password
        // set in earlier steps are shared with this step.
        val viewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(RegisterViewModel::class.java)

        observe(viewModel.changePasswordStatus) {
            if (it == true) {
                // Reports the account and password held in the view model. The click handler
                // stored this password just before it called changePassword.
                successCallback(mViewModel.account.value!!.toString(), mViewModel.password.value!!.toString())
            } else {
                toastShort("重置密码失败")
            }
        }
        observe(viewModel.failure, ::handleFailure)

        mViewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.register_password_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.registerTv).setOnClickListener {
            val input = requireView().findViewById<EditText>(R.id.setAvatarTv).text.toString()
            if (!input.isValidPassword()) {
                notify("密码必须包含数字和字母")
                return@setOnClickListener
            }
            // The password is stored before branching so that both the register flow and the reset
            // result read it from the view model.
            mViewModel.setPassword(input)
            if (isRegister) {
                nextStepCallback()
            } else {
                mViewModel.changePassword(input, mCode ?: "")
            }
        }
    }
}
