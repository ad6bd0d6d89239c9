/*
 * Serves as the base fragment for the personal-center screens, caching its inflated root view so
 * later view creations reuse it. The first view creation runs initViewModel then initViews, and
 * later ones run only refreshViews. Subclasses supply the layout and these hooks, then call the
 * start helpers, which open other screens through RouterHelper, WebActivity or intents. For
 * customer service, startCustomService fetches data through MineViewModel, then either fills and
 * shows the shared bottom sheet or toasts the server message.
 */
package com.welverio.smartcampus.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.base.WebActivity
import com.welverio.smartcampus.common.data.CustomerData
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.features.login.feature.delete.DeleteFlowActivity
import com.welverio.smartcampus.features.mine.AboutActivity
import com.welverio.smartcampus.features.mine.MyFaceActivity
import com.welverio.smartcampus.features.mine.MyOldPhotoListActivity
import com.welverio.smartcampus.features.mine.MyPhotoListActivity
import com.welverio.smartcampus.features.mine.PermissionActivity
import com.welverio.smartcampus.features.mine.activation.ActiveCenterActivity
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.parent.PMainActivity
import com.welverio.smartcampus.parent.mine.PMineFlowActivity
import com.welverio.smartcampus.teacher.TMainActivity
import com.welverio.smartcampus.teacher.mine.TMineFlowActivity
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ActivityHelper
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Subclasses must provide getLayoutId, initViewModel and initViews; refreshViews is optional.
 */
abstract class CBaseMineFragment : CBaseFragment() {
    /**
     * Lives on the fragment instance, not the view, so it still reads true after the view is
     * destroyed and re-created, for example when returning from the back stack.
     */
    private var isInit = false
    private val mineViewModel: MineViewModel by viewModels()

    /**
     * Lazy, so requireContext is first called when the dialog is first shown, while attached; the
     * same dialog instance is reused for every showing.
     */
    private val customServiceDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    /**
     * Keeps the root view after onDestroyView, so a re-created view is this same object with its
     * listeners and state intact.
     */
    var contentView: View? = null
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when nothing is cached, with attachToRoot false because the fragment
        // manager adds the returned view itself.
        return contentView ?: inflater.inflate(
            getLayoutId(),
            container,
            false
        ).apply { contentView = this }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View model setup runs before views are initialised; on a reused view only refreshViews
        // runs, so set-up is not repeated.
        if (!isInit) {
            initViewModel()
            initViews()
            isInit = true
        } else {
            refreshViews()
        }
    }

    abstract fun initViewModel()

    abstract fun initViews()

    /**
     * No-op by default; override to update data shown on a reused view.
     */
    open fun refreshViews() {

    }

    fun startParentScan() {
        // Routed by an action string rather than an activity class.
        RouterHelper.startActivity(requireActivity(), "action_parent_start_scan")
    }

    fun startTeacherScan() {
        RouterHelper.startActivity(requireActivity(), "action_teacher_start_scan")
    }

    // 家长/教师身份个人中心
    fun startParentUserInfo() {
        RouterHelper.startActivity(requireActivity(), PMineFlowActivity::class.java)
    }

    fun startTeacherUserInfo() {
        RouterHelper.startActivity(requireActivity(), TMineFlowActivity::class.java)
    }

    fun selectAvatar() {
        PictureSelector.select(this, 1, 1)
    }

    fun startParentMain() {
        RouterHelper.startActivity(requireActivity(), PMainActivity::class.java)
        // finishAffinity closes the current activity and those below it in the task with the same
        // affinity, leaving the new main screen as the base.
        requireActivity().finishAffinity()
    }

    fun startTeacherMain() {
        RouterHelper.startActivity(requireActivity(), TMainActivity::class.java)
        requireActivity().finishAffinity()
    }

    fun startMyPhotoList(child: User) {
        // Launched from the fragment, passing the child's school, class and role ids under the
        // shared keys.
        RouterHelper.startActivity(
            this,
            MyPhotoListActivity::class.java,
            bundleOf(
                KEY_CURRENT_CHILD_SID to child.schoolId,
                KEY_CURRENT_CHILD_CID to child.classId,
                KEY_CURRENT_CHILD_ROLE to child.roleId
            )
        )
    }

    fun startMyOldPhotoList() {
        RouterHelper.startActivity(this, MyOldPhotoListActivity::class.java)
    }

    // 我的人脸
    fun startMyFace() {
        RouterHelper.startActivity(requireActivity(), MyFaceActivity::class.java)
    }

    // 激活中心
    fun startActivationCenter() {
        RouterHelper.startActivity(requireActivity(), ActiveCenterActivity::class.java)
    }

    fun startCustomService() {
        // The request starts only once the lifecycle is at least STARTED.
        lifecycleScope.launchWhenStarted {
            mineViewModel.getCustomerData<CustomerData>(requireContext()) {
                // Only Success is handled; any other response shows neither dialog nor toast.
                if (it is NetworkResponse.Success) {
                    // Shows the dialog when data is present; when it is null, the response message
                    // is shown as a toast instead.
                    it.body.data?.also { data ->
                        showCustomServiceDialog(data.url, data.phone)
                    } ?: requireContext().showToast(it.body.responseMessage)
                }
            }
        }
    }

    // 设置界面
    fun startSettingsFromParent() {
        RouterHelper.startActivity(requireActivity(), "action_parent_start_settings")
    }

    fun startSettingsFromTeacher() {
        RouterHelper.startActivity(requireActivity(), "action_teacher_start_settings")
    }

    fun startPermission() {
        RouterHelper.startActivity(this, PermissionActivity::class.java)
    }

    fun startPolicy() {
        WebActivity.start(
            requireContext(),
            "https://wwwdev.school-app.example/policy".getH5Url(),
            getString(R.string.mine_feature_settings_policy)
        )
    }

    fun startAgreement() {
        WebActivity.start(
            requireContext(),
            "https://wwwdev.school-app.example/protocol".getH5Url(),
            getString(R.string.mine_feature_settings_agreement)
        )
    }

    fun startAbout() {
        RouterHelper.startActivity(this, AboutActivity::class.java)
    }

    fun startChooseIdentity() {
        ActivityHelper.chooseIdentity()
        // Closes the current activity after the identity chooser is triggered.
        requireActivity().finish()
    }

    fun startDelete() {
        RouterHelper.startActivity(this, DeleteFlowActivity::class.java)
    }

    /**
     * Copies a string resource to the clipboard under the label "copy", then confirms with a
     * toast.
     */
    private fun copyToClip() {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(
            "copy",
            getString(R.string.mine_feature_customer_service_wechat_number)
        )
        clipboard.setPrimaryClip(clipData)
        requireContext().showToast(R.string.mine_feature_customer_service_wechat_copy)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call; the
     * default applies only when no argument is given.
     */
    private fun toDial(phone: String = "13000000000") {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun showCustomServiceDialog(url: String, phone: String) {
        // Inflated with no parent, because the dialog takes the view through setContentView.
        val dialogContent =
            requireContext().layoutInflater.inflate(
                R.layout.c_dialog_custom_service_old,
                null,
                false
            )
        dialogContent.findViewById<TextView>(R.id.online_text).setOnClickListener {
            WebActivity.start(requireContext(), url, "在线客服")
        }
        dialogContent.findViewById<TextView>(R.id.phone_text).setOnClickListener {
            toDial(phone)
        }
        // The cancel button id comes from a different R class than the other two ids.
        dialogContent.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            customServiceDialog.dismiss()
        }
        // Setting the content on each call replaces the previous view in the reused dialog.
        customServiceDialog.setContentView(dialogContent)
        setWhiteNavigationBar(customServiceDialog)
        customServiceDialog.show()
    }
}
