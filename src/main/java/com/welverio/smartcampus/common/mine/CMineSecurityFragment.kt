/*
 * Shows the account's security settings: the bound phone number, masked through encodePhone, and
 * three rows for changing the phone, changing the password and deleting. The phone and password
 * rows navigate by nav-graph actions from this fragment, while the delete row calls startDelete.
 * The masked number is written in initViews and again in refreshViews from the same view model
 * call.
 */
package com.welverio.smartcampus.common.mine

import com.welverio.smartcampus.common.CBaseMineFragment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.features.login.utils.encodePhone
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseMineFragment::class)
class CMineSecurityFragment : Hilt_CMineSecurityFragment() {

    private val viewModel: CMineCommonViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.c_fragment_mine_security
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.barContentTv).text =
            getString(R.string.mine_feature_settings_security)

        // The raw account number from CMineCommonViewModel is never put on screen; only its
        // encodePhone form reaches the view.
        requireView().findViewById<TextView>(R.id.phone_text).text = viewModel.getAccountNumber().encodePhone()

        requireView().findViewById<LinearLayout>(R.id.change_phone_layout).setOnClickListener {
            // Both action ids must belong to this fragment's destination in the navigation graph,
            // or navigate throws.
            findNavController().navigate(R.id.action_CMineSecurityFragment_to_AccountFragment)
        }

        requireView().findViewById<LinearLayout>(R.id.change_pwd_layout).setOnClickListener {
            findNavController().navigate(R.id.action_CMineSecurityFragment_to_CMineChangePwdFragment)
        }

        requireView().findViewById<LinearLayout>(R.id.delete_layout).setOnClickListener {
            startDelete()
        }
    }

    /** Back from a change of phone number, the reused view shows the new one. */
    override fun refreshViews() {
        requireView().findViewById<TextView>(R.id.phone_text).text = viewModel.getAccountNumber().encodePhone()
    }

    override fun initViewModel() {

    }

}
