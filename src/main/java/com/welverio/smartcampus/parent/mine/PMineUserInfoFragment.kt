/*
 * Shows the parent's profile screen, with avatar, nickname and an entry for switching to a teacher
 * identity, and chains several view-model results into two flows. Changing the avatar goes from
 * the picture selector's result to an upload in commonViewModel, then to mineViewModel's avatar
 * update, then the image is reloaded. Switching to a teacher goes from a token update to a
 * user-info fetch, then a school product list fetch, and finally opens the teacher main screen.
 * The isChanging flag holds for the whole switch chain and is cleared by failures, errors or
 * refreshViews.
 */
package com.welverio.smartcampus.parent.mine

import com.welverio.smartcampus.common.CBaseMineFragment
import android.app.Activity.RESULT_OK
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
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.isVisible
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.mine.CMineCommonViewModel
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import unnamed.observe

@AndroidEntryPoint(CBaseMineFragment::class)
class PMineUserInfoFragment :Hilt_PMineUserInfoFragment() {
    private val mineViewModel: MineViewModel by viewModels()
    private val userViewModel: UserViewModel by viewModels()
    private val commonViewModel: CMineCommonViewModel by viewModels()

    private val joinSchoolDialog by lazy {
        JoinSchoolDialog(requireContext())
    }

    /**
     * Set when a teacher switch starts so repeated taps send no new request; cleared when a step
     * fails, on either view model's error, or in refreshViews.
     */
    private var isChanging = false

    override fun initViewModel() {
        // The identity list fetched here feeds hasTeacherIdentity, which decides which of the two
        // teacher rows is visible.
        lifecycleScope.launchWhenStarted {
            mineViewModel.startGetIdentityInfoList(requireContext())
        }
        observe(mineViewModel.hasTeacherIdentity) {
                // Exactly one of the two views is shown, and the click handler on
                // to_teacher_layout reads parent_not_teacher's visibility to choose between the
                // join dialog and a switch.
                if (it!!) {
                    requireView().findViewById<TextView>(R.id.parent_switch_teacher).visible()
                    requireView().findViewById<TextView>(R.id.parent_not_teacher).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.parent_switch_teacher).gone()
                    requireView().findViewById<TextView>(R.id.parent_not_teacher).visible()
                }

        }

        // First step of the switch chain: on success the user info is fetched, and on failure the
        // flag is cleared so the user can try again.
        observe(mineViewModel.updateTokenResult) {
            if (it!!) {
                lifecycleScope.launchWhenStarted {
                    userViewModel.startGetUserInfo(requireContext(), 2)
                }
            } else {
                requireContext().showToast(R.string.mine_identity_switch_error)
                isChanging = false
            }
        }

        // Last step of the avatar flow: on success a SchoolChangedEvent is posted and the image is
        // reloaded from the URL that commonViewModel now holds.
        observe(mineViewModel.updateAvatarResult) {
            if (it!!) {
                EventBus.getDefault().post(SchoolChangedEvent(true))
                requireView().findViewById<ImageView>(R.id.parent_avatar).adultAvatar(commonViewModel.getAvatarUrl())
            }
        }

        observe(mineViewModel.errorResult) {
            isChanging = false
        }

        // The fetched user info is passed straight on to the school product list request.
        observe(userViewModel.getUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetSchoolProductList(requireContext(), it!!)
            }
        }

        observe(userViewModel.getSchoolProductListResult) {
            // The LiveDataBus is cleared, then the teacher is saved, then the teacher main screen
            // starts, so values from this parent session are dropped before the identity changes.
            if (it!!) {
                LiveDataBus.clear()
                commonViewModel.saveCurrentTeacher()
                startTeacherMain()
            }
        }

        observe(userViewModel.errorResult) {
            isChanging = false
        }

        // The upload result is handed to startUpdateAvatar, which leads to updateAvatarResult
        // above.
        observe(commonViewModel.uploadAvatarResult) {
            lifecycleScope.launchWhenStarted {
                mineViewModel.startUpdateAvatar(requireContext(), it!!)
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text = getString(R.string.mine_info_title)
        requireView().findViewById<ImageView>(R.id.parent_avatar).adultAvatar(commonViewModel.getAvatarUrl())
        requireView().findViewById<TextView>(R.id.parent_name).text = commonViewModel.getNickName()

        requireView().findViewById<LinearLayout>(R.id.avatar_layout).setOnClickListener {
            selectAvatar()
        }
        requireView().findViewById<LinearLayout>(R.id.name_layout).setOnClickListener {
            findNavController().navigate(R.id.action_PMineUserInfoFragment_to_CMineModifyNicknameFragment)
        }
        requireView().findViewById<RelativeLayout>(R.id.to_teacher_layout).setOnClickListener {
            // If the user has no teacher identity, the join-school dialog opens instead of
            // starting a switch.
            if (requireView().findViewById<TextView>(R.id.parent_not_teacher).isVisible) {
                joinSchoolDialog.show()
            } else {
                // Only one switch runs at a time, and further taps do nothing until isChanging is
                // reset.
                if (!isChanging) {
                    isChanging = true
                    lifecycleScope.launchWhenStarted {
                        mineViewModel.startSwitchTeacher(requireContext())
                    }
                }
            }
        }
    }

    override fun refreshViews() {
        super.refreshViews()
        // Reloads the nickname, which may have been changed on the nickname screen, and clears any
        // unfinished switch state.
        requireView().findViewById<TextView>(R.id.parent_name).text = commonViewModel.getNickName()
        isChanging = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the avatar picture selection
        if (requestCode == PictureSelector.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Only the first selected path is uploaded, and a null selection uploads nothing.
            val sdPath = PictureSelector.getSelectPath(data)
            sdPath?.let {
                commonViewModel.startUploadAvatar(it[0])
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.p_fragment_mine_user_info
    }

}
