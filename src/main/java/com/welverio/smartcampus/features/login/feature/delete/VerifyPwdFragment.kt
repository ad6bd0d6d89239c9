/*
 * Runs the password step of account deletion: it closes the activity unless the logged-in account
 * is a phone number, and shows the masked number. The next button is enabled only while the typed
 * text passes isValidPassword(), and the last valid text is kept in verifyPwd. Tapping next opens
 * a confirmation dialog. Agreeing sends the phone, the encoded password and the stored reason to
 * deleteAccount. On success, the saved token and user info are cleared and
 * ActivityHelper.reLogin() is called; on failure, the error message is shown as a toast.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.extensions.encode
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.DeleteRequestWithPwd
import com.welverio.smartcampus.features.login.utils.encodePhone
import kotlinx.android.synthetic.main.fragment_delete_account_verify_pwd.*

class VerifyPwdFragment : BaseFragment() {
    override fun onGetLayoutId(): Int {
        return R.layout.fragment_delete_account_verify_pwd
    }

    // Read once, when the fragment is constructed; the guard, the masked display and the delete
    // request all use this same value.
    private val account = LoginUser.getAccount()
    // Holds the last text that passed isValidPassword(), or an empty string while the current text
    // fails it, so the request never carries an invalid password.
    private var verifyPwd = ""
    // This lazy value is first read when the user agrees in the dialog; the request then applies
    // !! to it, so a null from SPUtils.getString would throw there.
    private val reason by lazy {
        SPUtils.getString("key_delete_account_reason", "")
    }

    // Built once, on first click, with requireContext(), so the fragment must be attached by then;
    // later clicks reuse this dialog.
    private val dialogBuilder: DeleteConfirmDialog by lazy {
        DeleteConfirmDialogBuilder(requireContext()).create()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A non-phone account cannot go through this phone-and-password flow, so the screen closes
        // before any view is wired.
        if (!account.isPhoneNumber()) {
            requireActivity().finish()
            return
        }

        titleBar.rightTextClickListener({
            requireActivity().finish()
        })

        verify_phone_number.text =
            DeleteAccountInfo(requireContext()).getInfo(getString(R.string.delete_account_verify_pwd_info), account.encodePhone())

        verify_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable skips both branches and leaves the button state as it was.
                s?.toString()?.run {
                    if (isValidPassword()) {
                        verifyPwd = this
                        next_button.isEnabled = true
                        next_button.setTextColor(resources.getColor(R.color._33))
                    } else {
                        verifyPwd = ""
                        next_button.isEnabled = false
                        next_button.setTextColor(resources.getColor(R.color._99))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        next_button.setOnClickListener {
            dialogBuilder.apply {
                // The callback is reassigned on every click before show(), so the request is only
                // sent after the user confirms.
                agreeClick = {
                    GlobalApiHolder.newApi
                        .deleteAccount(
                            DeleteRequestWithPwd(
                                phone = account,
                                password = verifyPwd.encode(),
                                reason = reason!!
                            )
                        )
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber(context, {
                            // Account deleted: clear the stored session and go back to login
                            SPUtils.putString("key_user_token", "")
                            // Both keys are blanked before reLogin() runs, so neither the stored
                            // token nor the user info outlives the deleted account.
                            SPUtils.putString("key_user_info", "")
                            ActivityHelper.reLogin()
                        }, {
                            // On failure, the stored session is left untouched and the user can
                            // retry.
                            showToast(it.message)
                        }))
                }
            }.show()
        }
    }
}
