/*
 * A teacher sets a new password after phone verification on this screen, then either goes to
 * password login or is signed in directly. The fragment arguments supply the phone number,
 * verification code, forget-password flag and title. Each keystroke is copied into the view model,
 * and its validity result enables or disables the next button. After a successful change, the
 * forget-password flow navigates to the password login screen. Otherwise a chain runs in which
 * each observed success starts the next call: login, user info, school product list, then saving
 * the teacher and opening the teacher main screen.
 */
package com.welverio.smartcampus.teacher.login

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
 * 教师端登录修改用户密码界面
 */
@AndroidEntryPoint(CBaseLoginFragment::class)
class TLoginSetPwdFragment : Hilt_TLoginSetPwdFragment() {

    /**
     * Empty until initViews reads the arguments; both are sent with the password-change request,
     * and phoneNumber is reused for login and navigation.
     */
    var phoneNumber: String = ""
    private var isForgetPwd: Boolean = false
    var code: String = ""

    private val viewModel by viewModels<TLoginSetPwdViewModel>()

    override fun getLayoutId() = R.layout.t_fragment_login_set_pwd

    override fun initViewModel() {
        observe(viewModel.isPwdValid) { isPwdValid ->
            requireView().findViewById<Button>(R.id.next_button).apply {
                // The `!!` throws if the view model ever posts null, as in the observers below.
                isEnabled = isPwdValid!!
            }
        }
        observe(viewModel.changePwdResult) { result ->
            if (result!!) {
                changePwdSuccess()
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
        // Only reached when changePwdSuccess took the non-forget path through startLogin.
        observe(viewModel.loginWithPwdResult) { result ->
            if (result!!) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startGetUserInfo(requireContext(), 2)
                }
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
        // The user-info result carries the id passed to the product-list call; there is no failure
        // branch here.
        observe(viewModel.getUserInfoResult) { id ->
            lifecycleScope.launchWhenStarted {
                viewModel.startGetSchoolProductList(requireContext(), id!!)
            }
        }
        // A false result does nothing, leaving the user on this screen without a message.
        observe(viewModel.getSchoolProductListResult) { result ->
            if (result!!) {
                viewModel.saveCurrentTeacher()
                startTeacherMain()
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }

        arguments?.let {
            isForgetPwd = it.getBoolean("forget_pwd")
            phoneNumber = it.getString("phone_number").orEmpty()
            code = it.getString("verification_code").orEmpty()
            // "forget_pwd_title" holds a string resource id rather than text.
            requireView().findViewById<TextView>(R.id.barContentTv)
                .text = getString(it.getInt("forget_pwd_title"))
        }

        requireView().findViewById<EditText>(R.id.input_pwd).addTextChangedListener(
            object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable returns before saving, so viewModel.pwd keeps the previous
                    // value; otherwise the whole field text is pushed on every edit.
                    viewModel.saveInputPwd(s?.toString() ?: return)
                }
            }
        )

        requireView().findViewById<ImageView>(R.id.show_pwd).setOnClickListener {
            // Only a visible (HideReturns) field switches to hidden; any other transformation,
            // including the initial one, switches to visible.
            if (requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod
                == HideReturnsTransformationMethod.getInstance()) {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd)
                    .setImageResource(R.drawable.c_ic_hide_pwd)
            } else {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd)
                    .setImageResource(R.drawable.c_ic_show_pwd)
            }
            // The Editable of an EditText is Spannable, so the cast holds; the cursor is placed
            // after the last character once the display changes.
            val text = requireView().findViewById<EditText>(R.id.input_pwd).text
            if (text != null) {
                Selection.setSelection(text as Spannable, text.length)
            }
        }

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            lifecycleScope.launchWhenStarted {
                // Sends the password last saved by the text watcher, not a fresh read of the
                // field.
                viewModel.startChangePwd(
                    requireContext(), phoneNumber, viewModel.pwd, code
                )
            }
        }
    }

    internal fun changePwdSuccess() {
        if (isForgetPwd) {
            // Only the phone number is forwarded; the new password is not passed on.
            findNavController().navigate(
                R.id.action_TLoginSetPwdFragment_to_TLoginPwdFragment,
                bundleOf("phone_number" to phoneNumber)
            )
        } else {
            startLogin()
        }
    }

    private fun startLogin() {
        lifecycleScope.launchWhenStarted {
            // Logs in with the same phone and the newly set password; the outcome arrives in the
            // loginWithPwdResult observer.
            viewModel.startLoginWithPwd(requireContext(), phoneNumber, viewModel.pwd)
        }
    }
}
