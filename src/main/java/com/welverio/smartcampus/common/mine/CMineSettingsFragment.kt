/*
 * Settings screen for the "mine" section: each row either navigates, opens a helper screen or
 * shows a dialog, and the cache row shows a computed size. initViewModel starts the cache-size
 * calculation and observes results from two view models. A logout result resets the app badge and
 * moves to identity selection. Cache clearing and logout both go through a confirmation dialog
 * before calling their view model.
 */
package com.welverio.smartcampus.common.mine

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseMineFragment
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.uikit.common.util.BadgeUtil
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint
class CMineSettingsFragment : CBaseMineFragment() {

    override fun getLayoutId() = R.layout.c_fragment_mine_settings

    val mineViewModel: MineViewModel by viewModels()
    private val commonViewModel by viewModels<CMineCommonViewModel>()

    /**
     * Built lazily because requireContext() only works once the fragment is attached. The same
     * dialog instance is reused on every show.
     */
    private val cacheBottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    override fun initViewModel() {
        observe(mineViewModel.logoutResult) {
            // The badge count is set to 0 before leaving, so no unread count remains after logout.
            BadgeUtil.setBadgeCount(requireContext(), 0)
            startChooseIdentity()
        }
        // The size is computed asynchronously; the text is filled in only when cacheResult emits.
        commonViewModel.startCalculateCache(requireContext())
        observe(commonViewModel.cacheResult) {
            // The value is force-unwrapped, so a null emission throws instead of leaving the text
            // unchanged.
            requireView().findViewById<TextView>(R.id.cache_text)
                .text = it!!
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.barContentTv)
            .text = getString(R.string.mine_feature_settings)
        requireView().findViewById<TextView>(R.id.security_text).setOnClickListener {
            findNavController().navigate(R.id.action_CMineSettingsFragment_to_CMineSecurityFragment)
        }
        requireView().findViewById<TextView>(R.id.permission_text).setOnClickListener {
            startPermission()
        }
        requireView().findViewById<TextView>(R.id.policy_text).setOnClickListener {
            startPolicy()
        }
        requireView().findViewById<TextView>(R.id.agreement_text).setOnClickListener {
            startAgreement()
        }
        requireView().findViewById<TextView>(R.id.about_text).setOnClickListener {
            startAbout()
        }
        requireView().findViewById<LinearLayout>(R.id.cache_layout).setOnClickListener {
            showCacheBottomDialog()
        }
        // The H5 environment row is hidden, and this screen attaches no click listener to it.
        requireView().findViewById<LinearLayout>(R.id.h5_env_layout).gone()
        requireView().findViewById<TextView>(R.id.logout_text).setOnClickListener {
            LogoutDialog(requireContext()) {
                // The logout call waits until the fragment is at least STARTED and is cancelled if
                // its lifecycle is destroyed.
                lifecycleScope.launchWhenStarted {
                    mineViewModel.startLogout(requireContext())
                }
            }.show()
        }
    }

    private fun showCacheBottomDialog() {
        // A new view is inflated on each call and replaces the previous content of the reused
        // dialog.
        val cacheDialogView = layoutInflater.inflate(R.layout.c_dialog_cache, null, false)
        cacheDialogView.findViewById<TextView>(R.id.cancel_button).apply {
            setOnClickListener {
                cacheBottomDialog.dismiss()
            }
        }
        cacheDialogView.findViewById<TextView>(R.id.confirm_button).apply {
            setOnClickListener {
                commonViewModel.startClearCache(requireContext())
                cacheBottomDialog.dismiss()
            }
        }
        cacheBottomDialog.setContentView(cacheDialogView)
        cacheBottomDialog.show()
    }

    /**
     * Cancel only dismisses. Confirm runs the callback first, then dismisses; if the callback is
     * null, confirm just dismisses.
     */
    private class LogoutDialog(
        context: Context,
        agreeClick: (() -> Unit)?
    ) : Dialog(context, R.style.Dialog) {

        init {
            setContentView(R.layout.c_dialog_logout)
            // The buttons are looked up after setContentView, because before that the window holds
            // no such views.
            window!!.findViewById<TextView>(R.id.cancel_button).apply {
                setOnClickListener {
                    dismiss()
                }
            }
            window!!.findViewById<TextView>(R.id.confirm_button).apply {
                setOnClickListener {
                    agreeClick?.invoke()
                    dismiss()
                }
            }
        }
    }
}
