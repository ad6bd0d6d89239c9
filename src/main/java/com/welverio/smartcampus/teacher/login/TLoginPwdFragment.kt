/*
 * Runs the teacher's password login screen: text watchers push the phone number and password into
 * TLoginPwdViewModel, and its LiveData values show the clear icon and enable the next button.
 * Pressing next, with the policy box ticked, starts a chain in which each observer launches the
 * next step. The steps are phone status check, then password login, then user info, then the
 * school product list, after which the teacher is saved and the main screen opens. The phone text
 * is also passed under "phone_number" when moving to the code-login or forgot-password screens.
 */
package com.welverio.smartcampus.teacher.login

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.getString
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.features.userpolicy.UserPolicyContent

import dagger.hilt.android.AndroidEntryPoint

import unnamed.observe

/**
 * The Hilt-generated base Hilt_TLoginPwdFragment extends CBaseLoginFragment, which supplies
 * initViewModel, initViews, getLayoutId and hideSoftInput.
 */
@AndroidEntryPoint(CBaseLoginFragment::class)
class TLoginPwdFragment : Hilt_TLoginPwdFragment() {

    private val viewModel: TLoginPwdViewModel by viewModels()
    /**
     * Lazy so the dialog is built only when first needed, once the fragment has a context; the
     * same instance is reused on later shows.
     */
    private val noRegisterDialog: NoRegisterDialog by lazy { NoRegisterDialog(requireContext()) }

    override fun initViewModel() {
        observe(viewModel.isShowDelete) {
            // The non-null assertion throws if the view model ever posts null here; the same holds
            // for each observer below.
            if (it!!) {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).gone()
            }
        }
        observe(viewModel.isNumberPwdValid) {
            requireView().findViewById<Button>(R.id.next_button).isEnabled = it!!
        }
        observe(viewModel.checkPhoneStatusResult) {
            // Status 1 toasts the server message and 2 goes on to the password login; any other
            // value, such as 0 or 3, opens the not-registered dialog.
            when(it!!) {
                1 -> {
                    requireContext().showToast(viewModel.responseMessage)
                }
                2 -> {
                    // launchWhenStarted suspends the block until the fragment's lifecycle is at
                    // least STARTED.
                    lifecycleScope.launchWhenStarted {
                        viewModel.startLoginWithPwd(requireContext(), viewModel.phoneNumber, viewModel.pwd)
                    }
                }
                else -> {
                    noRegisterDialog.show()
                }
            }
        }
        observe(viewModel.loginWithPwdResult) {
            if (it!!) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startGetUserInfo(requireContext(), 2)
                }
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
        observe(viewModel.getUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                // The user info result is handed on as-is to fetch the school product list.
                viewModel.startGetSchoolProductList(requireContext(), it!!)
            }
        }
        observe(viewModel.getSchoolProductListResult) {
            // A false result does nothing here: no toast and no navigation.
            if (it!!) {
                viewModel.saveCurrentTeacher()
                startTeacherMain()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.t_fragment_login_pwd
    }

    override fun initViews() {
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit saves the full current text, so the view model's phoneNumber, not the
                // field, is what later requests use.
                s?.toString()?.let { viewModel.savePhoneNumber(it) }
            }
        })
        // Runs after the watcher is attached, so a number passed in from another screen also
        // reaches the view model and counts for validation.
        arguments?.let {
            requireView().findViewById<EditText>(R.id.input_phone_number).setText(it.getString("phone_number"))
        }


        requireView().findViewById<EditText>(R.id.input_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let { viewModel.savePwd(it) }
            }
        })

        requireView().findViewById<ImageView>(R.id.top_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.use_code).setOnClickListener {
            // Sends the current field text so the code-login screen can prefill it under the same
            // key read above.
            findNavController().navigate(
                R.id.action_TLoginPwdFragment_to_TLoginCodeFragment, bundleOf(
                    "phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString()
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            // Setting empty text fires the watcher, which saves "" and so updates the clear icon
            // and button state.
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }

        requireView().findViewById<ImageView>(R.id.show_pwd).setOnClickListener {
            // Compares by identity with the shared instance, so any other method, including the
            // starting password masking, counts as hidden and the first tap reveals the text.
            if (requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod === HideReturnsTransformationMethod.getInstance()) {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_hide_pwd)
            } else {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_show_pwd)
            }

            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the password.
            requireView().findViewById<EditText>(R.id.input_pwd).text?.let { Selection.setSelection(it, it.length) }
        }

        // The box starts unticked whenever the views are set up, so consent must be given again
        // each time.
        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked = false
        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).setOnClickListener {
            hideSoftInput()
        }

        requireView().findViewById<TextView>(R.id.user_policy_text).apply {
            text = UserPolicyContent(requireContext()).getContent(getString(R.string.user_policy_check))
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Without consent no request is sent; only a toast is shown.
            if (!requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked) {
                requireContext().showToast(R.string.login_no_check_user_policy_error)
                return@setOnClickListener
            }

            lifecycleScope.launchWhenStarted {
                viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
            }
        }

        requireView().findViewById<TextView>(R.id.forget_button).setOnClickListener {
            findNavController().navigate(
                R.id.action_TLoginPwdFragment_to_TLoginForgetFragment, bundleOf(
                    "phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString()
                )
            )
        }
    }

    /**
     * Shown when the phone status is neither 1 nor 2; its only button closes it.
     */
    class NoRegisterDialog(context: Context) : Dialog(context, R.style.Dialog) {

        init {
            val layoutId = R.layout.t_dialog_no_register
            setContentView(layoutId)

            findViewById<TextView>(R.id.agree_button).run {
                setOnClickListener {
                    dismiss()
                }
            }
        }
    }
}
