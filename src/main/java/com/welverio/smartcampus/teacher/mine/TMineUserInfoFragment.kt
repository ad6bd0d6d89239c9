/*
 * Shows the teacher's profile screen and drives two asynchronous chains by observing results from
 * three view models. Switching to the parent identity calls startSwitchParent. A successful token
 * update then fetches user info, and that fetches the school product list. Only a true list result
 * clears LiveDataBus, saves the parent as current and opens the parent main screen. Changing the
 * avatar goes from the picker result to an upload, then an avatar update, then a redraw. The
 * isChanging flag blocks a second switch while one is running.
 */
package com.welverio.smartcampus.teacher.mine

import com.welverio.smartcampus.common.CBaseMineFragment
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.isVisible
import com.welverio.smartcampus.common.mine.CMineCommonViewModel
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.parent.PJoinClassActivity
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import unnamed.observe

@AndroidEntryPoint(CBaseMineFragment::class)
class TMineUserInfoFragment :Hilt_TMineUserInfoFragment() {
    private val mineViewModel by viewModels<MineViewModel>()
    private val userViewModel by viewModels<UserViewModel>()
    private val commonViewModel by viewModels<CMineCommonViewModel>()

    /**
     * Cleared by a failed token update, by either view model's errorResult and by refreshViews, so
     * after a failure the row can be tapped again.
     */
    private var isChanging = false

    override fun initViewModel() {
        // launchWhenStarted runs the request only once the fragment is at least started, and
        // suspends it while the fragment is stopped.
        lifecycleScope.launchWhenStarted {
            mineViewModel.startGetIdentityInfoList(requireContext())
        }
        // The two labels are kept mutually exclusive, and the click handler in initViews reads
        // teacher_not_parent's visibility to choose between joining a class and switching
        // identity.
        observe(mineViewModel.hasParentIdentity){hasParentIdentity ->
            if (hasParentIdentity!!) {
                requireView().findViewById<TextView>(R.id.teacher_switch_parent).visible()
                requireView().findViewById<TextView>(R.id.teacher_not_parent).gone()
            } else {
                requireView().findViewById<TextView>(R.id.teacher_switch_parent).gone()
                requireView().findViewById<TextView>(R.id.teacher_not_parent).visible()
            }
        }
        // True means the token was updated for the parent identity, so user info is reloaded;
        // false ends the attempt with a toast.
        observe(mineViewModel.updateTokenResult){ success ->
            if (success!!) {
                lifecycleScope.launchWhenStarted {
                    userViewModel.startGetUserInfo(requireContext(), 3)
                }
            } else {
                requireContext().showToast(R.string.mine_identity_switch_error)
                isChanging = false
            }
        }
        // Only a true result notifies EventBus subscribers and redraws the image; false leaves the
        // old avatar shown.
        observe(mineViewModel.updateAvatarResult){
            if (it!!) {
                EventBus.getDefault().post(SchoolChangedEvent(true))
                requireView().findViewById<ImageView>(R.id.teacher_avatar).adultAvatar(commonViewModel.getAvatarUrl())
            }
        }
        observe(mineViewModel.errorResult){
            isChanging = false
        }
        observe(userViewModel.getUserInfoResult){ userInfo ->
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetSchoolProductList(
                    requireContext(),
                    userInfo!!
                )
            }
        }
        // A false result does nothing here, so isChanging stays set until an error or refreshViews
        // clears it.
        observe(userViewModel.getSchoolProductListResult){ schoolProductList->
            if (schoolProductList!!) {
                //去除消息事件
                LiveDataBus.clear()
                commonViewModel.saveCurrentParent()
                startParentMain()
            }
        }
        observe(userViewModel.errorResult){
            isChanging = false
        }
        // The path emitted after the upload is passed to mineViewModel to become the profile
        // avatar.
        observe(commonViewModel.uploadAvatarResult){ path ->
            lifecycleScope.launchWhenStarted {
                mineViewModel.startUpdateAvatar(requireContext(), path!!)
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener{
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).apply {
            text = getString(R.string.mine_info_title)
        }
        requireView().findViewById<ImageView>(R.id.teacher_avatar).adultAvatar(commonViewModel.getAvatarUrl())
        requireView().findViewById<TextView>(R.id.teacher_name).apply {
            text = commonViewModel.getNickName()
        }
        requireView().findViewById<LinearLayout>(R.id.avatar_layout).setOnClickListener{
            selectAvatar()
        }
        requireView().findViewById<LinearLayout>(R.id.name_layout).setOnClickListener{
            findNavController().navigate(R.id.action_TMineUserInfoFragment_to_CMineModifyNicknameFragment)
        }
        // With no parent identity the tap opens the class-joining screen; otherwise it starts at
        // most one switch until isChanging is cleared.
        requireView().findViewById<RelativeLayout>(R.id.to_parent_layout).setOnClickListener{
            if (requireView().findViewById<TextView>(R.id.teacher_not_parent).isVisible) {
                requireContext().startActivity(
                    Intent().setClass(requireContext(), PJoinClassActivity::class.java)
                )
            } else if (!isChanging) {
                isChanging = true
                lifecycleScope.launchWhenStarted {
                    mineViewModel.startSwitchParent(requireContext())
                }
            }
        }
    }

    /**
     * Re-reads the nickname from commonViewModel and releases the switch guard.
     */
    override fun refreshViews() {
        super.refreshViews()
        requireView().findViewById<TextView>(R.id.teacher_name).apply {
            text = commonViewModel.getNickName()
        }
        isChanging = false
    }

    /**
     * Only a PictureSelector result with RESULT_OK is handled, and only the first selected path is
     * uploaded; a null path list does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureSelector.REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val paths = PictureSelector.getSelectPath(data)
            paths?.let{
                commonViewModel.startUploadAvatar(paths[0])
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.t_fragment_mine_user_info
    }
}
