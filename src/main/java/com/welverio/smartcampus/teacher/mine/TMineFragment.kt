/*
 * Builds the teacher "mine" page. initViews fills the avatar and nickname from
 * CMineCommonViewModel and links each feature row's click to a start method. The avatar and name
 * are read again whenever the fragment is shown after being hidden, and the name is also read
 * again when a "key_refresh_nickname" event is posted on LiveDataBus.
 */
package com.welverio.smartcampus.teacher.mine

import com.welverio.smartcampus.common.CBaseMineFragment
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.mine.CMineCommonViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseMineFragment::class)
class TMineFragment : Hilt_TMineFragment() {

    /**
     * viewModels() scopes this view model to the fragment and creates it lazily on first access.
     */
    private val viewModel: CMineCommonViewModel by viewModels()

    /**
     * Fires only when a transaction hides or shows the fragment, not when it is first added, so
     * initViews covers the first display.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateTeacherInfo()
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.teacher_avatar).apply {
            adultAvatar(viewModel.getAvatarUrl())
        }
        requireView().findViewById<TextView>(R.id.teacher_name).apply {
            text = viewModel.getNickName()
        }
        // Bound to viewLifecycleOwner, so the observer is removed with the view. The Boolean
        // payload is ignored: any post just reads the nickname again.
        LiveDataBus.get<Boolean>("key_refresh_nickname").observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.teacher_name).apply {
                text = viewModel.getNickName()
            }
        }
        requireView().findViewById<ImageView>(R.id.teacher_scan).setOnClickListener {
            startTeacherScan()
        }
        requireView().findViewById<RelativeLayout>(R.id.teacher_layout).setOnClickListener {
            startTeacherUserInfo()
        }
        requireView().findViewById<TextView>(R.id.feature_my_face).setOnClickListener {
            startMyFace()
        }
        requireView().findViewById<TextView>(R.id.feature_activation_center).setOnClickListener {
            startActivationCenter()
        }
        requireView().findViewById<TextView>(R.id.feature_customer_service).setOnClickListener {
            startCustomService()
        }
        requireView().findViewById<TextView>(R.id.feature_settings).setOnClickListener {
            startSettingsFromTeacher()
        }
    }

    /**
     * Repeats the first two steps of initViews, fetching both values from the view model on every
     * call rather than caching them.
     */
    fun updateTeacherInfo() {
        requireView().findViewById<ImageView>(R.id.teacher_avatar).apply {
            adultAvatar(viewModel.getAvatarUrl())
        }
        requireView().findViewById<TextView>(R.id.teacher_name).apply {
            text = viewModel.getNickName()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.t_fragment_mine
    }

    /**
     * Left empty because the view model needs no setup beyond its lazy delegate.
     */
    override fun initViewModel() {
    }
}
