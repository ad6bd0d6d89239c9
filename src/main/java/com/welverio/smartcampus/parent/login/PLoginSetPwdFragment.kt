/*
 * Sets a new password after phone verification, then routes the user onward. Phone number,
 * verification code and a forgot-password flag come from the fragment arguments, and each edit to
 * the password field goes to the view model, which enables the next button. Pressing next changes
 * the password. On success, the forgot-password flow returns to password login. Otherwise a chain
 * of observers runs login, then user info, then the school product list, saves the parent and
 * opens the parent main screen. A failed change or login shows the view model's message as a
 * toast.
 */
package com.welverio.smartcampus.parent.login

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.showToast
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

/**
 * Hilt generates Hilt_PLoginSetPwdFragment as a subclass of CBaseLoginFragment, and this class
 * extends it so the view model can be injected.
 */
@AndroidEntryPoint(CBaseLoginFragment::class)
class PLoginSetPwdFragment : Hilt_PLoginSetPwdFragment() {

    internal val viewModel: PLoginSetPwdViewModel by viewModels()

    override fun getLayoutId() = R.layout.p_fragment_login_set_pwd

    override fun initViewModel() {
        observe(viewModel.isPwdValid) {
            val nextButton = requireView().findViewById<Button>(R.id.next_button)
            // The double-bang throws if the live data ever emits null.
            nextButton.isEnabled = it!!
        }

        observe(viewModel.changePwdResult) {
            if (it!!) {
                changePwdSuccess()
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }

        observe(viewModel.loginWithPwdResult) {
            if (it!!) {
                // launchWhenStarted suspends the request while the fragment is below STARTED, so
                // it resumes only when visible.
                lifecycleScope.launchWhenStarted {
                    viewModel.startGetUserInfo(requireContext(), 3)
                }
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }

        observe(viewModel.getUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                // The user-info result is passed straight through, so the product list step starts
                // whether that fetch succeeded or not.
                viewModel.startGetSchoolProductList(requireContext(), it!!)
            }
        }

        observe(viewModel.getSchoolProductListResult) {
            if (it!!) {
                // The parent is saved before the main screen opens, so the next screen can read
                // it.
                viewModel.saveCurrentParent()
                startParentMain()
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Without arguments the defaults stay: not forgot-password, empty phone and code, title
        // unchanged.
        arguments?.let {
            isForgetPwd = it.getBoolean("forget_pwd")
            phoneNumber = it.getString("phone_number") ?: ""
            code = it.getString("verification_code") ?: ""

            // The argument must hold a string resource id; a missing key yields 0, which getString
            // cannot resolve.
            requireView().findViewById<TextView>(R.id.barContentTv).text = getString(it.getInt("forget_pwd_title"))
        }

        requireView().findViewById<EditText>(R.id.input_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The whole text is resent after every edit, and the view model re-evaluates
                // isPwdValid from it.
                s?.toString()?.let { viewModel.saveInputPwd(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<ImageView>(R.id.show_pwd).setOnClickListener {
            // Any state other than the shown-text singleton, including the layout's initial one,
            // falls to the else branch and reveals the text.
            if (requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod
                    == HideReturnsTransformationMethod.getInstance()
            ) {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_hide_pwd)
            } else {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_show_pwd)
            }

            //让光标保持在后面
            val text = requireView().findViewById<EditText>(R.id.input_pwd).text
            // Swapping the transformation method moves the cursor, so the selection is reset to
            // the text length; the cast relies on the editable text being Spannable.
            if (text != null) {
                Selection.setSelection(text as Spannable, text.length)
            }
        }

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            lifecycleScope.launchWhenStarted {
                // The password is read from the view model when the coroutine runs, not from the
                // field.
                viewModel.startChangePwd(requireContext(), phoneNumber, viewModel.pwd, code)
            }
        }
    }

    /**
     * These are filled from the arguments in initViews and reused by the change and login
     * requests.
     */
    private var isForgetPwd = false
    var phoneNumber = ""
    var code = ""

    //设置密码成功
    internal fun changePwdSuccess() {
        // In the forgot-password flow no login happens; the phone number is handed to the password
        // login screen.
        if (isForgetPwd) {
            findNavController().navigate(R.id.action_PLoginSetPwdFragment_to_PLoginPwdFragment,
                bundleOf(
                    "phone_number" to phoneNumber
                )
            )
        } else {
            startLogin()
        }
    }

    private fun startLogin() {
        // The outcome arrives through the loginWithPwdResult observer, which continues the chain.
        lifecycleScope.launchWhenStarted {
            viewModel.startLoginWithPwd(requireContext(), phoneNumber, viewModel.pwd)
        }
    }
}
