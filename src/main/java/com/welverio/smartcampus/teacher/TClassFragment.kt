package com.welverio.smartcampus.teacher

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity
import com.welverio.smartcampus.apps.dynamic.PublishDynamicActivity
import com.welverio.smartcampus.common.FunctionAdapter
import com.welverio.smartcampus.common.CBaseClassFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.dynamic.CClassDynamicFragment
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.RefreshDynamicEvent
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.redNumber
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.contacts.feature.students.good.StudentClassDetailActivity
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.web.AgentWebActivity
import com.wellarel.code.router.RouterHelper
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

/**
 * Must match the positions in pageList: absence is item 1, homework item 2, class notice item 3.
 */
private const val INDEX_HOMEWORK = 2
private const val INDEX_ABSENCE = 1
private const val INDEX_CLASS_NOTICE = 3

@AndroidEntryPoint
class TClassFragment : CBaseClassFragment<ClassInfo>() {

    /**
     * Order matters because the INDEX_ constants point into this list. The trailing number is the
     * type that showFunctionClick switches on.
     */
    private val pageList = listOf(
        FunctionAdapter.Item(
            "学生出勤", R.drawable.c_ic_class_attend, AgentWebActivity::class.java, 7
        ),
        FunctionAdapter.Item(
            "学生请假", R.drawable.c_ic_class_absence, AgentWebActivity::class.java, 13
        ),
        FunctionAdapter.Item(
            "亲子作业", R.drawable.c_ic_class_task, ClassWorkActivity::class.java
        ),
        FunctionAdapter.Item(
            "班级通知", R.drawable.c_ic_class_notice, ClassNoticeActivity::class.java
        ),
        FunctionAdapter.Item(
            "测温", R.drawable.c_ic_class_leave, AgentWebActivity::class.java, 4
        ),
    )

    override fun getLayoutId(): Int {
        return R.layout.t_fragment_class
    }

    override fun getSwitchLayoutId(): Int {
        return R.layout.t_layout_switch_child_content
    }

    override fun getPageData() = pageList

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // contentView may be null, and then the default empty-state image and text stay.
        contentView?.let {
            it.findViewById<ImageView>(R.id.emptyIv)
                .setImageResource(R.drawable.t_ic_class_empty)
            it.findViewById<TextView>(R.id.textTv).text =
                "如果你是班级教师，\n就去加入你的班级，参与班级事务吧！"
        }
        return contentView
    }

    override fun joinClass() {
        requireContext().let { context ->
            context.startActivity(Intent().apply {
                setClass(context, TJoinClassActivity::class.java)
            })
        }
    }

    override fun showContent(show: Boolean) {
        if (show) {
            requireView().findViewById<View>(R.id.parentFunctionLayout).gone()
            requireView().findViewById<View>(R.id.classContentLayout).visible()
            requireView().findViewById<View>(R.id.emptyLayout).gone()
        } else {
            // parentFunctionLayout is left untouched here, so it keeps whatever state it already
            // had.
            requireView().findViewById<View>(R.id.classContentLayout).gone()
            requireView().findViewById<View>(R.id.emptyLayout).visible()
        }
        if (show) {
            // 发布瞬间入口
            requireView().findViewById<TextView>(R.id.btn_publish).visible()
            // The listener is set again on every showContent(true), replacing the previous one.
            requireView().findViewById<TextView>(R.id.btn_publish).setOnClickListener {
                RouterHelper.startActivityForResult(
                    this,
                    PublishDynamicActivity::class.java,
                    { _, isSuccess ->
                        if (isSuccess) EventBus.getDefault().post(RefreshDynamicEvent())
                    }
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_publish).gone()
        }
    }

    override fun showFunctionClick(index: Int, data: FunctionAdapter.Item) {
        // 跳转到子activity的时候;需要刷新切换栏
        needRefreshOnResume = true
        when (data.type) {
            7, 13 -> { // 考勤
                AgentWebActivity.toPageForType(
                    requireContext(), data.type, -1, 2
                )
            }
            4 -> {
                AgentWebActivity.toPageForType(requireContext(), 4, todayTemp, null)
            }
            else -> {
                LiveDataBus.get<ClassInfo>("key_switch").value!!.apply {
                    // Requires "key_switch" to already hold a ClassInfo, otherwise the !! above
                    // throws.
                    val intent = Intent(requireContext(), data.clazz)
                    intent.putExtra("current_class", this.cid)
                    startActivity(
                        intent
                    )
                }
            }
        }
    }

    override fun refreshTotalNumber(data: List<ClassInfo>) {
        // Sums all classes, not just the selected one. An empty list gives 0.
        var total = 0
        data.forEach {
            total += it.totalNum()
        }
        LiveDataBus.get<Int>("key_refresh_class").value = total
        // 更新底部
        requireView().findViewById<TextView>(R.id.totalNum).redNumber(total)
        // 更新首页数量
        val value: ClassInfo = LiveDataBus.get<ClassInfo>("key_switch").value!!
        // Absence only has a flag, not a count, so it passes -1 when set and 0 to clear.
        pageList[INDEX_ABSENCE].unRead = (
            if (value.hasUnreadAbsence) -1 else 0
        )
        pageList[INDEX_HOMEWORK].unRead = (value.homeWorkNum)
        pageList[INDEX_CLASS_NOTICE].unRead = (value.noticeNum)
        // Start 1, count 3 refreshes positions 1 to 3, which are exactly the three badges changed
        // above. Items 0 and 4 are not redrawn.
        functionAdapter.notifyItemRangeChanged(1, 3)
    }

    override suspend fun getBottomList(
        responseListener: (NetworkResponse<CResponse<List<ClassInfo>>, CResponseErr>) -> Unit
    ) {
        classViewModel.getClassInfoList<List<ClassInfo>>(
            requireContext(),
            showDialog = false,
            responseListener = { responseListener(it) }
        )
    }

    override fun switch_(data: ClassInfo, init: Boolean, refresh: Boolean) {
        requireView().findViewById<TextView>(R.id.classTv).apply {
            text = data.cname
        }
        requireView().findViewById<TextView>(R.id.numberTv).apply {
            text = getString(R.string.class_number_info, data.cid)
        }
        requireView().findViewById<ImageView>(R.id.copyIv).apply {
            setOnClickListener {
                copyClassIdToClip(data.cid.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.countTv).apply {
            text = getString(
                R.string.class_member_info, data.studentCount, data.teacherCount
            )
        }
        // The listener is re-bound on each switch so it captures the latest data.
        requireView().findViewById<TextView>(R.id.countTv).apply {
            setOnClickListener {
                RouterHelper.startActivity(
                    this@TClassFragment,
                    StudentClassDetailActivity::class.java,
                    bundleOf(
                        "class_id" to data.cid,
                        "model" to data
                    )
                )
            }
        }
        // A refresh keeps the current moments fragment. Only a real switch replaces it with one
        // for the new class.
        if (!refresh) showMoments(data.cid)
    }

    /**
     * Added to the activity's fragment manager, so it does not follow this fragment's hidden state
     * on its own.
     */
    private fun showMoments(classId: Long) {
        CClassDynamicFragment().apply {
            arguments = Bundle().apply {
                putLong("class_id", classId)
            }
        }.also { fragment ->
            requireActivity().supportFragmentManager.beginTransaction().replace(
                R.id.momentLayout,
                fragment
            ).commitAllowingStateLoss()
            // Kept so onHiddenChanged can be forwarded to it.
            dynamicFragment = fragment
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwarded by hand because the moments fragment is not a child of this fragment.
        dynamicFragment?.onHiddenChanged(hidden)
    }

    override fun getIdentityList(data: List<ClassInfo>?): List<ClassInfo> {
        // A null list from the response becomes an empty list.
        return data ?: emptyList()
    }

    override fun setView(view: View, position: Int, data: ClassInfo) {
        if (bottomAdapter.selectedIndex == position) {
            view.findViewById<ImageView>(R.id.selectedIv).visible()
        } else {
            view.findViewById<ImageView>(R.id.selectedIv).gone()
        }
        view.findViewById<TextView>(R.id.nameTv).text = data.cname
        // The layout may lack redNum, so the badge is optional.
        view.findViewById<TextView>(R.id.redNum)?.apply {
            redNumber(data.totalNum())
        }
    }

    override fun initView() {
        super.initView()
        // Hidden from the start, not only once content is shown.
        requireView().findViewById<View>(R.id.parentFunctionLayout).gone()
        LiveDataBus.get<Boolean>("key_switch_school").observe(
            viewLifecycleOwner
        ) {
            showBottomDialog(requireView(), true)
        }
        LiveDataBus.get<Boolean>("key_refresh_tab").observe(
            viewLifecycleOwner
        ) {
            showBottomDialog(requireView(), false, true)
        }
    }
}
