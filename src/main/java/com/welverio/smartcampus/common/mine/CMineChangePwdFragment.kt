/*
 * Runs a password-change screen that confirms the user through a code sent to their phone. Edits
 * to the password and code fields are copied into the view model, and the view model's LiveData
 * drives the button state, the countdown and the result toasts. The order is fixed: the next
 * button only asks for the code to be verified, and the change itself starts only when the
 * verification result is true. If the change succeeds, the screen closes through back navigation.
 */
package com.welverio.smartcampus.common.mine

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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.features.login.utils.encodePhone
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint(CBaseLoginFragment::class)
class CMineChangePwdFragment : Hilt_CMineChangePwdFragment() {
    override fun getLayoutId(): Int {
        return R.layout.c_fragment_mine_change_pwd
    }

    /**
     * Scoped to this fragment, so the entered password, code and timer state live in the view
     * model rather than in the views.
     */
    private val viewModel by viewModels<CMineChangePwdViewModel>()
    override fun initViewModel() {
        // The next button's enabled state follows the view model's validity flag directly; the
        // `!!` throws if a null is ever posted.
        observe(viewModel.isPwdCodeValid) {
            requireView().findViewById<Button>(R.id.next_button).isEnabled = it!!
        }
        // While the countdown runs, the resend link is hidden so it cannot be tapped again; when
        // the countdown finishes, the countdown label is swapped for the link.
        observe(viewModel.isTimerFinished) {
            if (it!!) {
                requireView().findViewById<TextView>(R.id.send_timeout).gone()
                requireView().findViewById<TextView>(R.id.send_resend).apply {
                    text = getString(R.string.mine_change_pwd_resend_code_text)
                    visible()
                }
            } else {
                requireView().findViewById<TextView>(R.id.send_timeout).visible()
                requireView().findViewById<TextView>(R.id.send_resend).gone()
            }
        }
        // Each tick's text is formatted into the timeout string, for example a tick text of 42
        // fills the string's placeholder with 42.
        observe(viewModel.timerTickText) {
            requireView().findViewById<TextView>(R.id.send_timeout)?.text =
                getString(R.string.mine_change_pwd_send_code_timeout, it!!)
        }
        observe(viewModel.getVerificationCodeResult) {
            // Only reports whether the code request succeeded; the countdown has already been
            // started by the resend click either way.
            if (it!!) requireContext().showToast(R.string.mine_change_pwd_sent_code)
            else requireContext().showToast(R.string.mine_change_pwd_send_code_error)
        }
        // This is the second step of the flow: a true result starts the change with the stored
        // phone, password and code, and a false result shows only an error toast.
        observe(viewModel.verifyCodeResult) {
            if (it!!) lifecycleScope.launchWhenStarted {
                viewModel.startChangePwd(
                    requireContext(),
                    viewModel.phoneNumber,
                    viewModel.getPwd(),
                    viewModel.getCode()
                )
            }
            else requireContext().showToast(R.string.mine_change_pwd_verify_code_error)
        }
        observe(viewModel.changePwdResult) {
            if (it!!) {
                requireContext().showToast(R.string.mine_change_pwd_success)
                // Success closes the screen through back navigation; on failure, the view model's
                // responseMessage is shown.
                requireActivity().onBackPressed()
            } else requireContext().showToast(viewModel.responseMessage)
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text =
            getString(R.string.mine_change_pwd_title)

        // The phone number is shown passed through encodePhone, not as stored.
        requireView().findViewById<TextView>(R.id.current_phone).text =
            getString(
                R.string.mine_change_pwd_current_phone,
                viewModel.phoneNumber.encodePhone()
            )
        requireView().findViewById<EditText>(R.id.input_pwd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the view model's copy of the password current, which getPwd later returns
                // for the change request.
                s?.toString()?.let { viewModel.saveInputPwd(it) }
            }
        })

        requireView().findViewById<ImageView>(R.id.show_pwd).setOnClickListener {
            // The check is against HideReturnsTransformationMethod, meaning the password is
            // currently visible. In that case it is masked again with the hide icon; otherwise it
            // is revealed with the show icon.
            if (requireView().findViewById<EditText>(R.id.input_pwd).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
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
            // Keep the cursor at the end after toggling visibility
            requireView().findViewById<EditText>(R.id.input_pwd).apply {
                val t = text
                if (t != null) {
                    // An EditText's text is editable and therefore Spannable, which is what lets
                    // the cast succeed.
                    Selection.setSelection(
                        t as Spannable,
                        t.length
                    )
                }
            }
        }

        requireView().findViewById<EditText>(R.id.input_code).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Stores the code that getCode supplies to both the verification and the change
                // calls.
                s?.toString()?.let { viewModel.saveCode(it) }

            }
        })
        requireView().findViewById<TextView>(R.id.send_resend).setOnClickListener {
            // The request runs in a coroutine that runs only while the fragment is started. The
            // timer below starts at once, without waiting for the request's result.
            lifecycleScope.launchWhenStarted {
                viewModel.startGetVerificationCode(requireContext(), viewModel.phoneNumber)
            }
            viewModel.startTimer()
        }

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Sends only the verification request; the password change follows from the
            // verifyCodeResult observer.
            lifecycleScope.launchWhenStarted {
                viewModel.startVerificationCode(
                    requireContext(),
                    viewModel.phoneNumber,
                    viewModel.getCode()
                )
            }
        }
    }
}
