/*
 * Opens account deletion with a warning that shows the masked phone number, and closes the
 * activity for any account that is not a phone number. The next button follows the agreement
 * checkbox: it is enabled and darkened only while the box is checked. Tapping it moves to the
 * DEL_ACCOUNT_VERIFY_CODE step through goToNextFragment.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.features.DEL_ACCOUNT_VERIFY_CODE
import com.welverio.smartcampus.features.login.utils.encodePhone
import kotlinx.android.synthetic.main.fragment_delete_account_warning.*

class WarningFragment : BaseFragment() {
    override fun onGetLayoutId(): Int {
        return R.layout.fragment_delete_account_warning
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val account = LoginUser.getAccount()
        // Same guard as the later steps, so a non-phone account never starts the flow.
        if (!account.isPhoneNumber()) {
            requireActivity().finish()
            return
        }

        phone_number.text = getString(R.string.delete_account_warning, account.encodePhone())

        // The button changes only when the checkbox changes, so its starting state comes from the
        // layout.
        agree_info.setOnCheckedChangeListener { _, isChecked ->
            next_button.isEnabled = isChecked
            next_button.setTextColor(resources.getColor(if (isChecked) R.color._33 else R.color._99))
        }

        next_button.setOnClickListener {
            goToNextFragment(DEL_ACCOUNT_VERIFY_CODE)
        }
    }
}
