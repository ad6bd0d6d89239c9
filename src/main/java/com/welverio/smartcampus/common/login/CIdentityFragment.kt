/*
 * Lets the user pick the parent or teacher login flow, each opened through its own navigation
 * action. When the "re_login" argument is set, it first clears the stored user info and requests
 * the policy version list. When that result arrives, the update-policy dialog is shown only if the
 * version is new. Agreeing saves the new version, and refusing finishes the task.
 */
package com.welverio.smartcampus.common.login

import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseLoginFragment
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialog
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialogBuilder
import com.welverio.smartcampus.viewmodel.SplashViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint(CBaseLoginFragment::class)
class CIdentityFragment : Hilt_CIdentityFragment() {

    /**
     * Stays false when the fragment has no arguments, and is read only in initViews.
     */
    private var isReLogin = false
    private val viewModel by viewModels<SplashViewModel>()
    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     */
    private val refuseAction = {
        requireActivity().finishAffinity()
    }

    /**
     * Lazy, so the dialog is built on first use, when requireContext() can succeed, and the same
     * instance is reused after that.
     */
    private val userPolicyDialog: UserPolicyDialog by lazy {
        UserPolicyDialogBuilder(requireContext()).create()
    }

    override fun getLayoutId() = R.layout.c_fragment_identity

    override fun initViewModel() {
        observe(viewModel.getUserPolicyVersionListResult) {
            showUpdateUserPolicy()
        }
    }

    override fun initViews() {
        arguments?.let {
            isReLogin = it.getBoolean("re_login")
        }
        if (isReLogin) {
            viewModel.clearUserInfo() // 清空用户信息
            // launchWhenStarted holds the request until the fragment is at least STARTED.
            lifecycleScope.launchWhenStarted {
                viewModel.startGetUserPolicyVersionList(requireContext()) // 获取隐私策略版本
            }
        }
        requireView().apply {
            findViewById<LinearLayout>(R.id.parent_layout).setOnClickListener {
                findNavController().navigate(R.id.action_CIdentityFragment_to_graph_parent_login)
            }
            findViewById<LinearLayout>(R.id.teacher_layout).setOnClickListener {
                findNavController().navigate(R.id.action_CIdentityFragment_to_graph_teacher_login)
            }
        }
    }

    private fun showUpdateUserPolicy() {
        if (viewModel.isNewPolicyVersion()) {
            userPolicyDialog.apply {
                userPolicyContent = getString(R.string.user_policy_update)
                refuseClick = refuseAction
                agreeClick = {
                    viewModel.saveNewPolicyVersion()
                }
            }.show()
        }
    }

}
