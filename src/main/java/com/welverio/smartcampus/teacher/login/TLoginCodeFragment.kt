/*
 * Runs the teacher's login-by-verification-code screen. Text watchers copy the phone and code
 * fields into the view model, and button clicks start its suspend calls. The fragment observes
 * each result and starts the next step. The resend button checks the phone status. A status of 1
 * or 2 requests a code and starts the shared countdown, and any other status shows the
 * not-registered dialog. The next button verifies the code. Status 2 then chains login, user info
 * and the school product list before opening the teacher main screen, and any other status moves
 * to the set-password screen.
 */
package com.welverio.smartcampus.teacher.login

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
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
class TLoginCodeFragment : Hilt_TLoginCodeFragment() {

    private val viewModel: TLoginCodeViewModel by viewModels()
    /**
     * Lazy, so the dialog is built only on first show, once the fragment has a context, and that
     * one instance is reused on later shows.
     */
    private val noRegisterDialog by lazy {
        NoRegisterDialog(requireContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.t_fragment_login_code
    }

    /**
     * Its only control dismisses it. Nothing else happens, so the user stays on this screen.
     */
    class NoRegisterDialog(context: Context) : Dialog(context, R.style.Dialog) {
        init {
            setContentView(R.layout.t_dialog_no_register)
            val agreeButton = findViewById<TextView>(R.id.agree_button)
            agreeButton.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun initViewModel() {
        // Timer state is read from shareModel, not from this fragment's viewModel.
        observe(shareModel.isTimerFinished) {
            // The `!!` throws if a null is ever emitted, and the same holds for every other
            // observer below that uses `it!!`.
            if (it!!) {
                requireView().findViewById<View>(R.id.send_timeout).gone()
                requireView().findViewById<TextView>(R.id.send_resend).text =
                    getString(R.string.login_resend_code_text)
                requireView().findViewById<View>(R.id.send_resend).visible()
            } else {
                requireView().findViewById<View>(R.id.send_timeout).visible()
                requireView().findViewById<TextView>(R.id.send_resend).gone()
            }
        }

        observe(shareModel.timerTickText) {
            requireView().findViewById<TextView>(R.id.send_timeout)
                ?.text = getString(R.string.login_send_code_timeout, it)
        }

        observe(viewModel.isShowDelete) {
            if (it!!) {
                requireView().findViewById<View>(R.id.delete_phone_number).visible()
            } else {
                requireView().findViewById<View>(R.id.delete_phone_number).gone()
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
            // Only statuses 1 and 2 lead to a code request. Any other value, including null, shows
            // the dialog instead.
            if (it == 1 || it == 2) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startGetVerificationCode(requireContext(), viewModel.phoneNumber)
                }
                // The countdown starts as soon as the status check passes, without waiting for the
                // code request to succeed.
                shareModel.startTimer()
            } else {
                noRegisterDialog.show()
            }
        }
        observe(viewModel.verifyCodeResult) {
            if (it!!) {
                // Any status other than 2, including a null value, sends the user to set a
                // password and passes the phone number and verified code along.
                if (viewModel.checkPhoneStatusResult.value != 2) {
                    findNavController().navigate(
                        R.id.action_TLoginCodeFragment_to_TLoginSetPwdFragment,
                        bundleOf(
                            "phone_number" to viewModel.phoneNumber,
                            "verification_code" to viewModel.code
                        )
                    )
                } else {
                    lifecycleScope.launchWhenStarted {
                        viewModel.startLoginWithCode(
                            requireContext(),
                            viewModel.phoneNumber,
                            viewModel.code
                        )
                    }
                }
            } else {
                // A failed verification shows the view model's responseMessage rather than a fixed
                // string.
                requireContext().showToast(viewModel.responseMessage)
            }
        }

        observe(viewModel.loginWithCodeResult) {
            if (it!!) {
                lifecycleScope.launchWhenStarted {
                    // The fixed argument 2 is passed as it stands to the user-info request.
                    viewModel.startGetUserInfo(requireContext(), 2)
                }
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
        observe(viewModel.getUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                // Runs for every emitted value, and a null user-info result is passed on as 0.
                viewModel.startGetSchoolProductList(requireContext(), it ?: 0)
            }
        }
        observe(viewModel.getSchoolProductListResult) {
            // A false result gives no feedback here and leaves the user on this screen.
            if (it!!) {
                viewModel.saveCurrentTeacher()
                startTeacherMain()
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                // Each edit sends the whole current text, so the view model always holds the
                // latest field contents.
                text?.toString()?.let { viewModel.savePhoneNumber(it) }
            }
        })

        // Because the watcher is registered above, this prefill also reaches savePhoneNumber.
        // Moving it before the watcher would leave the view model without the number.
        arguments?.run {
            requireView().findViewById<EditText>(R.id.input_phone_number)
                .setText(getString("phone_number"))
        }

        requireView().findViewById<EditText>(R.id.input_code).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                text?.toString()?.let { viewModel.saveCode(it) }
            }
        })

        requireView().findViewById<ImageView>(R.id.top_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Passes the field's current text, valid or not, to the password-login screen.
        requireView().findViewById<TextView>(R.id.use_pwd).setOnClickListener {
            findNavController().navigate(
                R.id.action_TLoginCodeFragment_to_TLoginPwdFragment,
                bundleOf("phone_number" to requireView().findViewById<EditText>(R.id.input_phone_number).getString())
            )
        }
        requireView().findViewById<ImageView>(R.id.delete_phone_number).setOnClickListener {
            // Clearing goes through the watcher, so the view model also receives an empty phone
            // number.
            requireView().findViewById<EditText>(R.id.input_phone_number).setText("")
        }
        requireView().findViewById<TextView>(R.id.send_resend).setOnClickListener {
            // The number is validated locally before any network call. For an invalid number, only
            // a toast is shown.
            if (viewModel.isPhoneNumberValid) {
                lifecycleScope.launchWhenStarted {
                    viewModel.startCheckPhoneStatus(requireContext(), viewModel.phoneNumber)
                }
            } else {
                requireContext().showToast(R.string.login_input_phone_number_error)
            }
        }

        // Resets consent each time the views are set up, so the policy must be ticked again after
        // the view is recreated.
        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked = false
        requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).setOnClickListener {
            hideSoftInput()
        }
        requireView().findViewById<TextView>(R.id.user_policy_text).apply {
            text = UserPolicyContent(requireContext()).getContent(getString(R.string.user_policy_check))
            // The movement method makes the link spans in the policy text clickable, and the
            // transparent highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Consent is checked only on this button. The resend path can request a code without
            // it.
            if (!requireView().findViewById<CheckBox>(R.id.user_policy_checkbox).isChecked) {
                requireContext().showToast(R.string.login_no_check_user_policy_error)
                return@setOnClickListener
            }
            // launchWhenStarted holds the call until the lifecycle is at least STARTED, so a click
            // made while stopping runs only on return.
            lifecycleScope.launchWhenStarted {
                viewModel.startVerificationCode(
                    requireContext(),
                    viewModel.phoneNumber,
                    viewModel.code
                )
            }
        }
    }
}
