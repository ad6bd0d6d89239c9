/*
 * Runs a phone-number and verification-code sign-in screen. Text watchers copy the phone number
 * and code into the view model, and button handlers start the view model's suspend calls in the
 * lifecycle scope. The results return through values observed in initViewModel, and each observer
 * starts the next step: phone status check, code verification, code login, user info, school
 * product list, and then the parent main screen. The phone status from the first step is read
 * again later to choose between logging in with the code and going to the set-password screen. A
 * shared model from the base class runs the resend countdown.
 */
package com.welverio.smartcampus.parent.login

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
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
class PLoginRegisterCodeFragment : Hilt_PLoginRegisterCodeFragment() {
    /**
     * Scoped to this fragment; its phoneNumber and code fields are what every later request and
     * navigation bundle reads, rather than the field contents.
     */
    private val viewModel by viewModels<PLoginRegisterCodeViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.p_fragment_login_register_code
    }

    override fun initViews() {
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Each edit saves the whole current text, so the view model always holds the
                // latest number; a null Editable is skipped.
                s?.toString()?.let { viewModel.savePhoneNumber(it) }
            }
        })

        // This runs after the watcher is attached, so a prefilled number also reaches the view
        // model through afterTextChanged.
        arguments?.run {
            requireView().findViewById<EditText>(R.id.input_phone_number).setText(getString("phone_number"))
        }

        requireView().findViewById<EditText>(R.id.input_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let { viewModel.saveCode(it) }
            }
        })

        requireView().findViewById<ImageView>(R.id.top_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.use_pwd).setOnClickListener {
            // The bundle carries the text currently in the field, which matches the view model
            // copy because the watcher saves each edit.
            findNavController().navigate(
                R.id.action_PLoginRegisterCodeFragment_to_PLoginPwdFragment,
                bundleOf("phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString())
            )
        }

        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }

        requireView().findViewById<TextView>(R.id.send_resend).setOnClickListener {
            // The countdown starts right after the request is launched, without waiting for its
            // result, so it runs even when sending fails.
            if (viewModel.isPhoneNumberValid()) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startGetVerificationCode(requireContext(), viewModel.phoneNumber)
                }

                shareModel.startTimer()
            } else {
                requireContext().showToast(R.string.login_input_phone_number_error)
            }
        }

        // Reset each time the views are set up, so agreement must be given again on every visit.
        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked = false

        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).setOnClickListener {
            hideSoftInput()
        }

        val userPolicyTextView = requireView().findViewById<TextView>(R.id.user_policy_text)
        val userPolicySpannable = UserPolicyContent(requireContext()).getContent(
            getString(R.string.user_policy_check)
        )
        userPolicyTextView.text = userPolicySpannable
        // LinkMovementMethod lets the spans from UserPolicyContent respond to taps, and the
        // transparent highlight removes the tap background colour.
        userPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        userPolicyTextView.highlightColor = Color.TRANSPARENT

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Only the policy box is checked here; whether the button is enabled at all comes from
            // the isNumberCodeValid observer below.
            if (!requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked) {
                requireContext().showToast(R.string.login_no_check_user_policy_error)
                return@setOnClickListener
            }

            lifecycleScope.launchWhenStarted {
                viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
            }

        }

    }

    override fun initViewModel() {
        observe(shareModel.isTimerFinished) {
            // True hides the countdown and shows the resend label with resend text; false does the
            // reverse.
            if (it!!) {
                requireView().findViewById<TextView>(R.id.send_timeout).gone()
                requireView().findViewById<TextView>(R.id.send_resend)
                    .setText(getString(R.string.login_resend_code_text))
                requireView().findViewById<TextView>(R.id.send_resend).visible()
            } else {
                requireView().findViewById<TextView>(R.id.send_timeout).visible()
                requireView().findViewById<TextView>(R.id.send_resend).gone()
            }
        }

        observe(shareModel.timerTickText) {
            // The tick text is force-unwrapped, so a null emission would throw here.
            requireView().findViewById<TextView>(R.id.send_timeout)?.text = getString(R.string.login_send_code_timeout, it!!)
        }

        observe(viewModel.isShowDelete) {
            if (it!!) {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).gone()
            }
        }

        observe(viewModel.isNumberCodeValid) {
            requireView().findViewById<Button>(R.id.next_button).isEnabled = it!!
        }

        observe(viewModel.getVerificationCodeResult) {
            if (it!!) {
                requireContext().showToast(R.string.login_sent_code)
            } else {
                requireContext().showToast(R.string.login_send_code_error)
            }
        }

        observe(viewModel.checkPhoneStatusResult) {
            // The emitted status is not inspected here; any value starts verification with the
            // current number and code, and the status is read again from the same value once
            // verification succeeds.
            lifecycleScope.launchWhenStarted {
                viewModel.startVerificationCode(
                    requireContext(),
                    viewModel.phoneNumber,
                    viewModel.code
                )
            }
        }

        observe(viewModel.verifyCodeResult) {
            if (it!!) {
                // Phone status 2 or 0 logs in with the code; any other status goes on to set a password
                when (viewModel.checkPhoneStatusResult.value) {
                    2,
                    0 -> {
                        lifecycleScope.launchWhenStarted {
                            viewModel.startLoginWithCode(
                                requireContext(),
                                viewModel.phoneNumber,
                                viewModel.code
                            )
                        }
                    }

                    else -> {
                        findNavController().navigate(
                            R.id.action_PLoginRegisterCodeFragment_to_PLoginSetPwdFragment,
                            bundleOf(
                                "phone_number" to viewModel.phoneNumber,
                                "verification_code" to viewModel.code
                            )
                        )
                    }

                }
            } else {
                // A failed verification shows the message that the view model kept from the
                // response.
                requireContext().showToast(viewModel.responseMessage)
            }
        }

        observe(viewModel.loginWithCodeResult) {
            if (it!!) {
                // Example: status 2 leads to code login and then this branch, which fetches user
                // info with 3. Status 0 also logs in with the code but then reaches the else
                // branch and opens set-password. Any other status skips code login and navigates
                // straight from the verification observer.
                when (viewModel.checkPhoneStatusResult.value) {
                    2 -> {
                        lifecycleScope.launchWhenStarted {
                            viewModel.startGetUserInfo(requireContext(), 3)
                        }
                    }

                    else -> {
                        findNavController().navigate(
                            R.id.action_PLoginRegisterCodeFragment_to_PLoginSetPwdFragment,
                            bundleOf(
                                "phone_number" to viewModel.phoneNumber,
                                "verification_code" to viewModel.code
                            )
                        )
                    }

                }
            } else {
                // A failed code login shows the stored response message and stays on this screen.
                requireContext().showToast(viewModel.responseMessage)
            }
        }

        observe(viewModel.getUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                // A null result falls back to 0L before the school product list request.
                viewModel.startGetSchoolProductList(requireContext(), it ?: 0L)
            }
        }

        observe(viewModel.getSchoolProductListResult) {
            // The current parent is saved before the main screen starts; a false result does
            // nothing, so the user stays here with no message.
            if (it!!) {
                viewModel.saveCurrentParent()
                startParentMain()
            }
        }
    }
}
