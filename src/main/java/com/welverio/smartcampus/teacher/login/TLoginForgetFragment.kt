/*
 * Runs the forgotten-password step, where the user enters a phone number, requests a verification
 * code and verifies it before moving on to set a new password. initViews connects text watchers
 * that pass every edit to the view model, and click handlers that start suspend calls in
 * lifecycleScope. initViewModel observes the results of those calls and shows or hides views,
 * shows toasts or navigates. The sequence is resend tap, then phone status check, then code
 * request plus countdown, then the next tap, then verification, then navigation. The countdown
 * state comes from shareModel, not from this fragment's own view model.
 */
package com.welverio.smartcampus.teacher.login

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

/**
 * Hilt generates Hilt_TLoginForgetFragment as a subclass of CBaseLoginFragment, so this class
 * inherits the base login behaviour through it.
 */
@AndroidEntryPoint(CBaseLoginFragment::class)
class TLoginForgetFragment : Hilt_TLoginForgetFragment() {
    /**
     * Scoped to this fragment, so the saved phone number and code outlive configuration changes
     * but not the fragment itself.
     */
    val viewModel by viewModels<TLoginCodeViewModel>()

    override fun initViewModel() {
        with(shareModel) {
            // While the countdown runs, the resend link is gone and so cannot be clicked; once it
            // finishes, the link returns with the resend wording. The !! throws if a null is
            // emitted.
            observe(isTimerFinished) { isFinished ->
                if (isFinished!!) {
                    requireView().findViewById<TextView>(R.id.send_timeout).gone()
                    requireView().findViewById<TextView>(R.id.send_resend).apply {
                        text = getString(R.string.login_resend_code_text)
                        visible()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.send_timeout).visible()
                    requireView().findViewById<TextView>(R.id.send_resend).gone()
                }
            }
            // Each tick's text is formatted into the timeout string resource and shown in the
            // countdown label.
            observe(timerTickText) { showText ->
                requireView().findViewById<TextView>(R.id.send_timeout)?.text =
                    getString(R.string.login_send_code_timeout, showText!!)
            }
        }
        viewModel.apply {
            observe(isShowDelete) { b ->
                if (b!!) {
                    requireView().findViewById<ImageView>(R.id.delete_phone_number).visible()
                } else {
                    requireView().findViewById<ImageView>(R.id.delete_phone_number).gone()
                }
            }
            // The next button is enabled only while the view model reports the phone number and
            // code as valid.
            observe(isNumberCodeValid) { enabled ->
                requireView().findViewById<Button>(R.id.next_button).isEnabled = enabled!!
            }
            observe(getVerificationCodeResult) { getSuccess ->
                if (getSuccess!!) {
                    requireContext().showToast(R.string.login_sent_code)
                } else {
                    requireContext().showToast(R.string.login_send_code_error)
                }
            }
            // Only a status of 2 leads to requesting a code and starting the countdown. Any other
            // value shows the view model's responseMessage instead.
            observe(checkPhoneStatusResult) { res ->
                if (res!! == 2) {
                    // launchWhenStarted suspends the block while the fragment is below STARTED, so
                    // the request waits rather than running in the background.
                    lifecycleScope.launchWhenStarted {
                        viewModel.startGetVerificationCode(requireContext(), viewModel.phoneNumber)
                    }
                    // The countdown starts right away, not after getVerificationCodeResult
                    // arrives, so it runs even if sending the code fails.
                    shareModel.startTimer()
                } else {
                    requireContext().showToast(responseMessage)
                }
            }
            observe(verifyCodeResult) { success ->
                if (success!!) {
                    // The set-password screen receives the phone number and code under the keys
                    // phone_number and verification_code.
                    findNavController().navigate(
                        R.id.action_TLoginForgetFragment_to_TLoginSetPwdFragment,
                        bundleOf(
                            "phone_number" to viewModel.phoneNumber,
                            "verification_code" to viewModel.code
                        )
                    )
                } else {
                    requireContext().showToast(responseMessage)
                }
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.barContentTv).apply {
            text = getString(R.string.login_forget_title)
        }

        // Only afterTextChanged does work: it copies the full current text into the view model.
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.toString()?.let { viewModel.savePhoneNumber(it) }
                }
            }
        )
        // The watcher above is already attached, so this prefill also reaches savePhoneNumber.
        // Registering the watcher after this point would leave the view model without the
        // prefilled number.
        arguments?.let {
            requireView().findViewById<EditText>(R.id.input_phone_number)
                .setText(it.getString("phone_number"))
        }
        requireView().findViewById<EditText>(R.id.input_code).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let { viewModel.saveCode(it) }
            }
        })
        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            // Clearing the field goes through the watcher, so the view model receives an empty
            // string.
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }
        requireView().findViewById<TextView>(R.id.send_resend).setOnClickListener {
            // A tap first checks the phone status instead of sending a code directly. The actual
            // send happens in the checkPhoneStatusResult observer.
            if (viewModel.isPhoneNumberValid) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
                }
            } else {
                requireContext().showToast(R.string.login_input_phone_number_error)
            }
        }
        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Verification uses the phone number and code last saved by the watchers, not a fresh
            // read of the fields.
            lifecycleScope.launchWhenStarted {
                viewModel.startVerificationCode(
                    requireContext(),
                    viewModel.phoneNumber,
                    viewModel.code
                )
            }
        }
    }

    /**
     * The base class uses this layout id for the fragment's view.
     */
    override fun getLayoutId(): Int = R.layout.t_fragment_login_forget
}
