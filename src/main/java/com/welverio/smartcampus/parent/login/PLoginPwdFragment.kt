/*
 * Runs a parent password-login screen. Text watchers push the phone number and password into
 * PLoginPwdViewModel, and its LiveData in turn toggles the delete icon and the next button. Once
 * the policy checkbox is ticked, pressing next starts a chain of view-model calls, each begun from
 * the observer of the step before: phone status check, password login, user info, school product
 * list, and finally saving the parent and opening the parent main screen. The code-login and
 * forgot-password links pass the current number as "phone_number", the same key this screen reads
 * from its own arguments to prefill the field.
 */
package com.welverio.smartcampus.parent.login

import com.welverio.smartcampus.common.CBaseLoginFragment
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

@AndroidEntryPoint(CBaseLoginFragment::class)
class PLoginPwdFragment : Hilt_PLoginPwdFragment(){

    override fun getLayoutId(): Int = R.layout.p_fragment_login_pwd

    /**
     * Scoped to this fragment; its phoneNumber, pwd and responseMessage are read by the observers
     * below.
     */
    private val viewModel by viewModels<PLoginPwdViewModel>()

    /**
     * Each observer uses this fragment as lifecycle owner, and each login step is started only
     * from the result of the previous one, so the order is status check, password login, user
     * info, product list.
     */
    override fun initViewModel() {
        viewModel.apply {
            isShowDelete.observe(this@PLoginPwdFragment) {
                val view = requireView().findViewById<ImageView>(R.id.delete_phone_number)
                if (it!!) {
                    view.visible()
                } else {
                    view.gone()
                }
            }

            isNumberPwdValid.observe(this@PLoginPwdFragment) {
                val view = requireView().findViewById<Button>(R.id.next_button)
                view.isEnabled = it!!
            }

            // Value 2 goes on to password login with the saved number and password, 1 shows the
            // password-error toast, and any other value shows the not-registered toast.
            checkPhoneStatusResult.observe(this@PLoginPwdFragment) {
                when (it!!) {
                    1 -> {
                        requireContext().showToast(R.string.login_password_error)
                    }
                    2 -> {
                        // launchWhenStarted holds the block until the fragment is at least
                        // STARTED, so a result that arrives while the screen is in the background
                        // goes on only once it is visible again.
                        lifecycleScope.launchWhenStarted {
                            startLoginWithPwd(requireContext(), phoneNumber, pwd)
                        }
                    }
                    else -> {
                        requireContext().showToast(R.string.login_no_register_error)
                    }
                }
            }

            loginWithPwdResult.observe(this@PLoginPwdFragment) {
                if (it!!) {
                    lifecycleScope.launchWhenStarted {
                        viewModel.startGetUserInfo(requireContext(), 3)
                    }
                } else {
                    // A failed login shows the message held by the view model rather than a fixed
                    // string.
                    requireContext().showToast(responseMessage)
                }
            }

            getUserInfoResult.observe(this@PLoginPwdFragment) {
                lifecycleScope.launchWhenStarted {
                    // The user info result is passed straight into the product list request.
                    viewModel.startGetSchoolProductList(requireContext(), it!!)
                }
            }

            getSchoolProductListResult.observe(this@PLoginPwdFragment) {
                // Only a true result saves the parent and leaves the screen; false does nothing
                // here.
                if (it!!) {
                    viewModel.saveCurrentParent()
                    startParentMain()
                }
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit sends the whole current text, so the view model keeps the latest
                // number.
                s?.toString()?.let { viewModel.savePhoneNumber(it) }
            }

        })
        // The watcher is added first, so setting the prefilled number here also reaches the view
        // model through afterTextChanged.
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
            findNavController().navigate(R.id.action_PLoginPwdFragment_to_PLoginRegisterCodeFragment,
                bundleOf("phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString()))
        }

        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }

        requireView().findViewById<ImageView>(R.id.show_pwd).setOnClickListener {
            // Only the shared HideReturnsTransformationMethod instance counts as shown; any other
            // method, such as the masking one, falls to the else branch and reveals the password.
            if (requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_hide_pwd)
            } else {
                requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.show_pwd).setImageResource(R.drawable.c_ic_show_pwd)
            }
            // Places the cursor after the last character once the transformation has changed.
            requireView().findViewById<EditText>(R.id.input_pwd).text?.apply {
                Selection.setSelection(this, length)
            }
        }

        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).apply {
            // Reset on every initViews, so consent has to be given again each time the view is
            // created.
            isChecked = false
            this.setOnClickListener {
                hideSoftInput()
            }
        }
        requireView().findViewById<TextView>(R.id.user_policy_text).apply {
            this.text =
                UserPolicyContent(requireContext()).getContent(getString(R.string.user_policy_check))
            // LinkMovementMethod lets the link spans in the policy text respond to taps; the
            // transparent highlight stops a tinted background from showing on tap.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).let {
                // An unticked checkbox stops the click with a toast, and nothing is sent.
                if (!it.isChecked) {
                    requireContext().showToast(R.string.login_no_check_user_policy_error)
                    return@setOnClickListener
                }
            }
            lifecycleScope.launchWhenStarted {
                // Uses viewModel.phoneNumber, the last value saved by the watcher, not the field
                // text read here.
                viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
            }
        }

        requireView().findViewById<TextView>(R.id.forget_button).setOnClickListener {
            findNavController().navigate(R.id.action_PLoginPwdFragment_to_PLoginForgetFragment,
                bundleOf("phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString()))
        }
    }
}
