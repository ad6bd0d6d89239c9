package com.welverio.smartcampus.parent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity
import com.welverio.smartcampus.common.CBaseClassFragment
import com.welverio.smartcampus.common.FunctionAdapter
import com.welverio.smartcampus.common.childAvatar
import com.welverio.smartcampus.common.data.SchoolProductRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.dynamic.CClassDynamicFragment
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.LiveDataBus.KEY_SWITCH
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.redNumber
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.im.NIMUtils
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.web.AgentWebActivity
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

/**
 * Public across the app, unlike the file-private index constants below.
 */
const val DEFAULT_PAGE_COUNT = 4
const val DEFAULT_DISPLAY = true
private const val INDEX_CLASS_NOTICE = 3
private const val INDEX_HOMEWORK = 2
private const val INDEX_FACE = 5

@AndroidEntryPoint
class PClassFragment : CBaseClassFragment<User>() {
    override fun getLayoutId(): Int {
        return R.layout.p_fragment_class
    }

    private val pageList = listOf(
        FunctionAdapter.Item("宝宝出勤", R.drawable.c_ic_class_attend, AgentWebActivity::class.java, type = 6),
        FunctionAdapter.Item("宝宝请假", R.drawable.c_ic_class_absence, AgentWebActivity::class.java, type = 11),
        FunctionAdapter.Item("亲子作业", R.drawable.c_ic_class_task, ClassWorkActivity::class.java),
        FunctionAdapter.Item("班级通知", R.drawable.c_ic_class_notice, ClassNoticeActivity::class.java),
        FunctionAdapter.Item("测温", R.drawable.c_ic_class_leave, AgentWebActivity::class.java, type = 3),
        FunctionAdapter.Item("人脸管理", R.drawable.c_ic_class_face, AgentWebActivity::class.java, type = 12),
    )

    override fun getPageData(): List<FunctionAdapter.Item> {
        return pageList
    }

    override fun getSwitchLayoutId(): Int {
        return R.layout.p_layout_switch_child_content
    }

    override suspend fun getBottomList(responseListener: (NetworkResponse<CResponse<List<User>>, CResponseErr>) -> Unit) {
        userViewModel.getAssociatedUser(requireContext(), LoginUser.getUserId().toInt(), responseListener = responseListener)
    }

    override fun getIdentityList(data: List<User>?): List<User> {
        return data?.filter { it.job == 1 && it.classId != 0L } ?: listOf()
    }

    override fun showFunctionClick(index: Int, data: FunctionAdapter.Item) {
        if (data.type != null) {
            AgentWebActivity.toPageForType(requireContext(), data.type, todayTemp, 3)
        } else {
            val user = LiveDataBus.get<User>(KEY_SWITCH).value!!
            val intent = Intent(requireContext(), data.clazz)
            intent.putExtra("current_class", user.classId)
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<ImageView>(R.id.portraitIv).setOnClickListener {
            showBottomDialog(it, false)
        }
        requireView().findViewById<RelativeLayout>(R.id.todoLayout).setOnClickListener {
            needRefreshOnResume = true
            val context = requireContext()
            val intent = Intent()
            intent.setClass(context, PTodoActivity::class.java)
            context.startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.familyLayout).setOnClickListener {
            val context = requireContext()
            val intent = Intent()
            intent.setClass(context, PFamilyActivity::class.java)
            context.startActivity(intent)
        }
        LiveDataBus.get<Boolean>("key_refresh_tab").observe(viewLifecycleOwner) {
            showBottomDialog(requireView(), false, true)
        }
        updateFunctions(LoginUser.getSchoolId())
    }

    private fun updateFunctions(schoolId: Long?) = lifecycleScope.launchWhenResumed {
        userViewModel.getSchoolProductList<List<Int>>(requireContext(), SchoolProductRequest(schoolId), responseListener = {
            if (it is NetworkResponse.Success) {
                // Face management is only offered when the school has product 2
                if (it.body.data?.contains(2) == true) {
                    pageList[5].showing = true
                } else {
                    pageList[5].showing = false
                }
                functionAdapter.notifyItemRangeChanged(5, 1)
            }
        })
    }

    override fun showContent(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ConstraintLayout>(R.id.classContentLayout).visible()
            requireView().findViewById<View>(R.id.emptyLayout).gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.classContentLayout).gone()
            requireView().findViewById<View>(R.id.emptyLayout).visible()
        }
    }

    override fun joinClass() {
        val context = requireContext()
        val intent = Intent()
        intent.setClass(context, PJoinClassActivity::class.java)
        context.startActivity(intent)
    }

    private fun showMoments(classId: Long) {
        val fragment = CClassDynamicFragment()
        val bundle = Bundle()
        bundle.putLong("class_id", classId)
        fragment.arguments = bundle
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.momentLayout, fragment)
            .commitAllowingStateLoss()
        dynamicFragment = fragment
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (dynamicFragment != null)
            dynamicFragment!!.onHiddenChanged(hidden)
    }

    override fun setView(view: View, position: Int, data: User) {
        if (bottomAdapter.selectedIndex == position) {
            view.findViewById<ImageView>(R.id.selectedIv).visible()
        } else {
            view.findViewById<ImageView>(R.id.selectedIv).gone()
        }
        view.findViewById<TextView>(R.id.nameTv).text = data.roleName
        view.findViewById<TextView>(R.id.classTv).text = "${data.className} | ${data.schoolName}"
        view.findViewById<ImageView>(R.id.headIv).childAvatar(data.imgUrl)
        view.findViewById<TextView>(R.id.redNum)?.redNumber(data.totalNum())
    }

    override fun refreshTotalNumber(data: List<User>) {
        val total = data.sumOf { it.totalNum() }
        LiveDataBus.get<Int>("key_refresh_class").value =
            total
        requireView().findViewById<TextView>(R.id.totalNum).redNumber(total)
        val user = LiveDataBus.get<User>(KEY_SWITCH).value!!

        requireView().findViewById<TextView>(R.id.agencyMsgTv).text = "${user.todoNum}条新消息"
        requireView().findViewById<TextView>(R.id.todoNum).redNumber(user.todoNum)

        requireView().findViewById<TextView>(R.id.familyMsgTv).text = "共${user.parentNum ?: 0}家人"
        pageList[2].unRead = user.homeWorkNum
        pageList[3].unRead = user.noticeNum
        functionAdapter.notifyItemRangeChanged(2, 2)
    }

    override fun switch_(data: User, init: Boolean, refresh: Boolean) {
        requireView().findViewById<TextView>(R.id.classTv).text =
            getString(R.string.child_name_info, data.roleName, data.className)
        requireView().findViewById<TextView>(R.id.numberTv).text =
            getString(R.string.class_number_info, data.classId)
        requireView().findViewById<ImageView>(R.id.copyIv).setOnClickListener {
            copyClassIdToClip(data.classId.toString())
        }
        requireView().findViewById<ImageView>(R.id.portraitIv).childAvatar(data.imgUrl)
        if (!refresh)
            showMoments(data.classId)
        if (init || refresh) return
        val info = LoginUser.userInfo
        if (info != null) {
            if (info.schoolId == null || info.schoolId != data.schoolId.toLong()) {
                info.schoolId = data.schoolId.toLong()
                updateFunctions(info.schoolId)
                EventBus.getDefault().post(SchoolChangedEvent(false))
            }
            if (info.accid != data.accid || info.accToken != data.accToken) {
                info.accid = data.accid
                info.accToken = data.accToken
                NIMUtils.loginNIM {}
            }
        }
    }
}
