/*
 * The "mine" tab shows the signed-in user's avatar, display name, role label and school, and wires
 * taps to profile, gallery, face management, activation, customer service and settings screens.
 * Control runs from onViewCreated into getData, which either renders straight away from the cached
 * LoginUser.userInfo or fetches it first and then calls initData. onHiddenChanged tints the status
 * bar and retries the fetch whenever the tab becomes visible without user info. initData also
 * loads customer-service contacts asynchronously, and it registers the avatar listener that
 * onDestroy removes.
 */
package com.welverio.smartcampus.features.mine

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cc.core.ui.widget.RoundImageView

import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.WebActivity
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.utils.DialogUtils

import org.greenrobot.eventbus.Subscribe

import unnamed.gone
import unnamed.loadAvatar

class MineFragment : BaseFragment() {

    override fun onGetLayoutId(): Int = R.layout.fragment_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
        // Treats the first display as the tab becoming visible, so the status bar gets the primary
        // color right away.
        onHiddenChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The resources lookup below needs the fragment to be attached.
        if (isAdded) {
            activity?.let {
                // Window.statusBarColor exists only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    it.window.statusBarColor = if (!hidden) resources.getColor(R.color.colorPrimary) else Color.WHITE
                }
            }
            if (!hidden) {
                // Refetches only when nothing is cached, so switching tabs after a successful load
                // costs no request.
                if (LoginUser.userInfo == null) {
                    getData()
                }
            }
        }
    }

    fun getData() {
        if (LoginUser.userInfo != null) {
            initData()
        } else {
            GlobalApiHolder.newApi.getUserInfo()
                .compose(applyLife())
                .subscribe(
                    SimpleSubscriber(context, {
                        // Stores the result even when it is null, so a later getData call requests
                        // it again.
                        LoginUser.userInfo = it?.data
                        if (it?.data != null) {
                            initData()
                        }
                    },
                        {
                            showToast(it.message)
                        })
                )
        }
    }

    fun initData() {
        requireView().findViewById<RoundImageView>(R.id.avatarIv).loadAvatar(LoginUser.avatar())
        if (LoginUser.isParent()) {
            // For parents with linked students, the label is the first student's name followed
            // directly by the relation, with no separator; with no students it falls back to the
            // username.
            val studentVos = LoginUser.userInfo?.classParentVo?.studentVos
            if (studentVos.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.usernameTv).text = LoginUser.getUsername()
            } else {
                requireView().findViewById<TextView>(R.id.usernameTv).text = studentVos[0].studentName + studentVos[0].relation
            }
        } else {
            requireView().findViewById<TextView>(R.id.usernameTv).text = LoginUser.getUsername()
        }
        // Teacher is checked before parent; any other user is labelled a visitor and loses the
        // face-management entry.
        if (LoginUser.isTeacher()) {
            requireView().findViewById<TextView>(R.id.roleTv).text = "教师"
        } else if (LoginUser.isParent()) {
            requireView().findViewById<TextView>(R.id.roleTv).text = "家长"

        } else {
            requireView().findViewById<TextView>(R.id.roleTv).text = "游客"
            requireView().findViewById<TextView>(R.id.btn_my_face).gone()
        }
        requireView().findViewById<TextView>(R.id.tv_school_name).text = LoginUser.getSchoolName()


        // The target extra tells MineActivity which page to open: 0 here for the profile, 3 for
        // settings.
        requireView().findViewById<ConstraintLayout>(R.id.userInfoCl).setOnClickListener {
            navigateToMineActivity(0)
        }
        requireView().findViewById<TextView>(R.id.galleryTv).setOnClickListener {
            RouterHelper.startActivity(this@MineFragment, MyPhotoListActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.btn_my_face).setOnClickListener {
            RouterHelper.startActivity(this@MineFragment, "my_face_manager")
        }
        requireView().findViewById<TextView>(R.id.btn_activation_center).setOnClickListener {
            RouterHelper.startActivity(this@MineFragment, "activation_center")
        }

        // The service entry gets a click listener only after this request returns data, so until
        // then tapping it does nothing in this code.
        GlobalApiHolder.newApi.getCustomerService()
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(null, {
                    it?.data?.let { data ->
                        requireView().findViewById<TextView>(R.id.serviceTv).setOnClickListener {
                            // 0: online service page, 1: phone hotline
                            BottomMenuDialog(context!!, null, arrayOf("在线客服", "电话客服"), { _, position ->
                                when (position) {
                                    0 -> toOnlineCustomerService(data.onlineCSUrl)
                                    1 -> {
                                        // Asks for confirmation in a dialog before opening the
                                        // dialer.
                                        DialogUtils.showPhoneDialog(requireContext(), data.customerHotline) {
                                            toHotlineCustomerService(data.customerHotline)

                                        }

                                    }
                                }
                            }).show()
                        }
                    }


                }, {
                    showToast(it.message)
                })
            )


        requireView().findViewById<TextView>(R.id.settingsTv).setOnClickListener {
            navigateToMineActivity(3)
        }
        // Keeps the header avatar in sync when the avatar changes elsewhere.
        LoginUser.registerAvatarChangeListener {
            requireView().findViewById<RoundImageView>(R.id.avatarIv).loadAvatar(it)
        }
    }

    private fun toOnlineCustomerService(url: String) {
        WebActivity.start(requireContext(), url, "在线客服")
    }

    private fun toHotlineCustomerService(phone: String) {
        // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call permission
        // is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun navigateToMineActivity(navigateType: Int) {
        val intent = Intent(activity, MineActivity::class.java)
        // The navigateType values are passed through unchanged.
        intent.putExtra("target", navigateType)
        startActivity(intent)
    }

    /**
     * Re-renders the header and listeners for the newly selected school.
     */
    @Subscribe
    fun onEvent(event: SchoolChangedEvent) {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so LoginUser stops calling into this fragment's
        // views.
        LoginUser.removeAvatarChangeListener()
    }
}
