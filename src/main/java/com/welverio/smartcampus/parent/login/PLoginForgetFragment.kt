/*
 * Drives a forgot-password screen where the user enters a phone number, requests a verification
 * code, types it in and moves on to setting a new password. Text watchers push each edit into
 * `viewModel`, whose LiveData decide whether the delete icon is shown and whether the next button
 * is enabled. The calls run in a fixed order: tapping resend checks the phone status, a status of
 * 2 requests the code and starts the countdown in `shareModel`, and the countdown state swaps the
 * timeout and resend labels. Tapping next verifies the code, and on success navigates on with the
 * phone number and code in a bundle.
 */
package com.welverio.smartcampus.parent.login

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint(CBaseLoginFragment::class)
class PLoginForgetFragment : Hilt_PLoginForgetFragment() {
    /**
     * `viewModels()` scopes this view model to the fragment, so the saved phone number and code
     * last as long as this fragment does.
     */
    private val viewModel: PLoginRegisterCodeViewModel by viewModels()
    override fun getLayoutId(): Int {
        return R.layout.p_fragment_login_forget
    }

    override fun initViewModel() {
        val shareModel = this.shareModel
        // While the timer runs, only the countdown label is visible; a view set to `gone` gets no
        // clicks, so resend cannot be tapped mid-countdown.
        observe(this@PLoginForgetFragment, shareModel.isTimerFinished) { isTimerFinished: Boolean? ->
            if (isTimerFinished!!) {
                requireView().findViewById<TextView>(R.id.send_timeout).gone()
                requireView().findViewById<TextView>(R.id.send_resend).text = getString(R.string.login_resend_code_text)
                requireView().findViewById<TextView>(R.id.send_resend).visible()
            } else {
                requireView().findViewById<TextView>(R.id.send_timeout).visible()
                requireView().findViewById<TextView>(R.id.send_resend).gone()
            }
        }
        observe(this@PLoginForgetFragment, shareModel.timerTickText) { timeTickText: String? ->
            requireView().findViewById<TextView>(R.id.send_timeout)?.text = getString(R.string.login_send_code_timeout, timeTickText!!)
        }
        observe(this@PLoginForgetFragment, viewModel.isShowDelete) { isShowDelete: Boolean? ->
            if (isShowDelete!!) {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.delete_phone_number).gone()
            }
        }
        // The view model alone decides validity; the button follows each emitted value.
        observe(this@PLoginForgetFragment, viewModel.isNumberCodeValid) { isValid: Boolean? ->
            requireView().findViewById<Button>(R.id.next_button).isEnabled = isValid!!
        }
        observe(this@PLoginForgetFragment, viewModel.getVerificationCodeResult) { isSuccess: Boolean? ->
            if (isSuccess!!) {
                requireContext().showToast(R.string.login_sent_code)
            } else {
                requireContext().showToast(R.string.login_send_code_error)
            }
        }
        observe(this@PLoginForgetFragment, viewModel.checkPhoneStatusResult) { phoneStatusResult: Int? ->
            // Only status 2 lets a verification code be requested
            when(phoneStatusResult!!) {
                2 -> {
                    // `launchWhenStarted` runs the request only while the fragment is at least
                    // STARTED and suspends it otherwise.
                    lifecycleScope.launchWhenStarted {
                        viewModel.startGetVerificationCode(requireContext(), viewModel.phoneNumber)
                    }
                    // The countdown starts as soon as the request is launched, not when it
                    // succeeds, so it also runs if sending fails.
                    shareModel.startTimer()
                }
                else -> {
                    requireContext().showToast(viewModel.responseMessage)
                }
            }
        }
        observe(this@PLoginForgetFragment, viewModel.verifyCodeResult) { isSuccess: Boolean? ->
            if (isSuccess!!) {
                // Passes on the phone number and code the view model held when verification was
                // started.
                findNavController().navigate(R.id.action_PLoginForgetFragment_to_PLoginSetPwdFragment, bundleOf("phone_number" to viewModel.phoneNumber, "verification_code" to viewModel.code))
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener{
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text = getString(R.string.login_forget_title)
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null `Editable` returns early, so the last saved number stays in place.
                viewModel.savePhoneNumber(s?.toString() ?: return)
            }

        })

        // This runs after the watcher is attached, so prefilling the field also fires
        // `afterTextChanged` and saves the passed number in the view model.
        arguments?.let {
            requireView().findViewById<EditText>(R.id.input_phone_number).setText(it.getString("phone_number"))
        }
        requireView().findViewById<EditText>(R.id.input_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.saveCode(s?.toString() ?: return)
            }
        })

        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            // Clearing the text goes through the watcher above, which saves an empty number.
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }

        requireView().findViewById<TextView>(R.id.send_resend).setOnClickListener {
            // The local format check runs first, so no status request is sent for a number the
            // view model rejects.
            if (viewModel.isPhoneNumberValid()) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
                }
            } else {
                requireContext().showToast(R.string.login_input_phone_number_error)
            }
        }

        // The button can only be tapped while `isNumberCodeValid` last emitted true; the result
        // arrives through the `verifyCodeResult` observer.
        requireView().findViewById<Button>(R.id.next_button).setOnClickListener{
            lifecycleScope.launchWhenStarted {
                viewModel.startVerificationCode(requireContext(), viewModel.phoneNumber, viewModel.code)
            }
        }
    }
}
