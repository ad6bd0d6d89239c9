/*
 * Builds a four-column grid of feature tiles grouped under section headers, and it appears only
 * after a first server call about today's temperature has answered. getTodayTeacher sets
 * needShowTemp, type and todayTemp from that answer and the user's role. On the first load it then
 * calls initAdapter, which builds the adapter from generateData. On later refreshes it only
 * inserts or removes the temperature tile at the stored index. generateData picks headers and
 * tiles from LoginUser roles, permissions and schoolProductList. A tap is dispatched by the tile's
 * label text, either to an activity class or to a named router route.
 */
package com.welverio.smartcampus.apps

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity
import com.welverio.smartcampus.apps.dynamic.ClassDynamicActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationActivity
import com.welverio.smartcampus.apps.vote.ClassVoteActivity
import com.welverio.smartcampus.common.AppSubscriber
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.event.RefreshClassWorkEvent
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.TodayTempRequest
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.extensions.rainbow.RainbowActivity
import com.welverio.smartcampus.web.AgentWebActivity
import kotlinx.android.synthetic.main.fragment_apps.*
import org.greenrobot.eventbus.Subscribe

class AppsFragment : BaseFragment() {

    /**
     * Decides whether generateData adds the temperature tile; getTodayTeacher compares its value
     * before and after a response to decide between insert and remove.
     */
    private var needShowTemp = false
    /**
     * Set to 1 only when the server returns 1, otherwise 0, and handed to
     * AgentWebActivity.toPageForType together with type.
     */
    private var todayTemp = 0
    private var tempIndex = -1
    private var type = -1 // -1：不显示测温 2：老师 3：家长 4：超级教师

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_apps
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is not built here: passing true makes the response callback call
        // initAdapter, so the grid stays empty until the request succeeds or fails.
        getTodayTeacher(true)
    }


    /**
     * Assigned only in initAdapter; any read before the first temperature response has finished
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appsAdapter: BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>
    private fun initAdapter() {
        // The two keys map item types to the header and tile layouts, so the itemType that TipData
        // and ActionData report must use the same numbers.
        appsAdapter = object : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(emptyList()) {
            init {
                addItemType(25, R.layout.item_apps_tip)
                addItemType(18, R.layout.item_apps_tab)
            }

            override fun convert(helper: BaseViewHolder, item: MultiItem) {
                if (item is TipData) {
                    helper.setText(R.id.tipsTv, item.tips)
                    // The header whose text equals the first section label added by generateData
                    // hides its top spacer; every other header shows it.
                    helper.setVisible(R.id.topView, item.tips != "家校沟通")
                } else if (item is ActionData) {
                    if (item.text == "班级作业") {
                        helper.setVisible(R.id.unCountLayout,false)
                    } else {
                        helper.setVisible(R.id.unCountLayout, false)
                    }

                    // Every ActionData built in this file stores a drawable resource id in extras,
                    // which is why the cast to Int holds for them.
                    helper.setText(R.id.titleTv, item.text)
                        .setImageResource(R.id.iconIv, item.extras as Int)
                }
            }
        }
        appsRv.layoutManager = GridLayoutManager(context, 4)
        appsRv.adapter = appsAdapter

        // Headers span all four columns, so each section starts on a fresh row; for example, a
        // header followed by six tiles lays out as the header, a row of four, then a row of two.
        appsAdapter.spanSizeLookup = BaseQuickAdapter.SpanSizeLookup { gridLayoutManager, i ->
            when (appsAdapter.getItem(i)) {
                is ActionData -> {
                    return@SpanSizeLookup 1
                }
                else -> {
                    return@SpanSizeLookup 4
                }
            }
        }

        // Insets tiles by column within their section: column 0 gets 16dp on the left, columns 1
        // and 2 get 18dp, and column 3 gets 18dp on the left plus 16dp on the right.
        appsRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                if (appsAdapter.getItem(pos) is ActionData) {
                    when (rowPosition(pos)) {
                        0 -> {
                            outRect.left = DeviceUtil.dp2px(16)
                        }
                        1 -> {
                            outRect.left = DeviceUtil.dp2px(18)
                        }
                        2 -> {
                            outRect.left = DeviceUtil.dp2px(18)
                        }
                        3 -> {
                            outRect.left = DeviceUtil.dp2px(18)
                            outRect.right = DeviceUtil.dp2px(16)
                        }
                    }
                }
            }

            // 当前项在所属分组中的位置（距上一个非 ActionData 项的偏移）
            private fun rowPosition(position: Int): Int {
                for (i in position downTo 0) {
                    if (appsAdapter.data[i] !is ActionData) {
                        // Example: for data [header, tile, tile, tile, tile, tile] and position 5,
                        // the scan stops at i = 0, giving (5 - 0 - 1) % 4 = 0, so the fifth tile
                        // opens a new row in column 0.
                        return (position - i - 1) % 4
                    }
                }
                // Reached only when no header precedes the position, which places the tile in
                // column 0.
                return 0
            }
        })
        // generateData reads needShowTemp, so this works only because the response callback sets
        // that flag before it calls initAdapter.
        appsAdapter.setNewData(generateData())
        appsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item !is ActionData) return@setOnItemClickListener
            // Guests and first-login users are shown the placeholder tiles from generateData, but
            // tapping them does nothing.
            if (LoginUser.isGuest() || LoginUser.isFirstLogin()) return@setOnItemClickListener
            // Matching is done on display text, so each label here must equal exactly the text
            // generateData gives the tile; the face and school-bus labels are compared through the
            // same string resources.
            when (item.text) {
                "班级动态" -> {
                    start(ClassDynamicActivity::class.java)
                }
                "班级公告" -> {
                    start(ClassNoticeActivity::class.java)
                }
                "班级作业" -> {
                    start(ClassWorkActivity::class.java)
                }
                "班级投票" -> {
                    start(ClassVoteActivity::class.java)
                }
                "考勤打卡" -> {
                    start(AttendanceClockActivity::class.java)
                }
                "学校通知" -> {
                    start(SchoolNotificationActivity::class.java)
                }
                "测温" -> {
                    activity?.let {
                        // type and todayTemp hold the values from the most recent getTodayTeacher
                        // response, or from its error branch.
                        AgentWebActivity.toPageForType(it, type, todayTemp)
                    }

                }
                "彩虹糖" -> {
                    start(RainbowActivity::class.java)
                }
                "守护者" -> {
                    start(RainbowActivity::class.java)
                }
                resources.getString(R.string.face_access) -> {
                    // A class admin whose sub-authority list lacks 13 is sent to an activation
                    // screen, whose result callback is empty, and returns before reaching face
                    // attendance.
                    if(LoginUser.isClassAdmin()){
                        var classTeacher = LoginUser.userInfo?.subShiro?.find {
                            it == 13
                        }
                        if(classTeacher == null || classTeacher != 13){

                            RouterHelper.startActivityForResult(this,
                                "student_parent_active_activity", { requestCode, resultCode ->

                            })
                            return@setOnItemClickListener
                        }
                    }

                    RouterHelper.startActivity(
                        this,
                        "attendance_face_attendance_activity"
                    )
                }
                resources.getString(R.string.smart_school_bus) -> {
                    // Roles are checked in order, so a user who is both a parent and a class admin
                    // gets the parent route; anyone else gets the administrator route.
                    if (LoginUser.isParent()) {
                        RouterHelper.startActivity(
                            this,
                            "wellarel_xcdk_record_list_activity"
                        )
                    } else if (LoginUser.isClassAdmin()) {
                        RouterHelper.startActivity(
                            this,
                            "school_bus_classadministractor"
                        )
                    } else {
                        RouterHelper.startActivity(
                            this,
                            "school_bus_administractor"
                        )
                    }
                }

                "分班播报" -> {
                    RouterHelper.startActivity(this, "WELLAREL_CLASSBROADCAST")
                }
            }
        }

    }

    /**
     * Rebuilds the whole list on every call, in three sections: home-school tiles, school-affairs
     * tiles with the optional temperature tile, and hardware tiles taken from product codes.
     */
    private fun generateData(): MutableList<MultiItem> {
        var unPivotPos = 0
        val list = mutableListOf<MultiItem>()
        if (LoginUser.isParent() || LoginUser.hasDynamicPermission()
            || LoginUser.hasClassNoticePermission()
            || LoginUser.hasHomeworkPermission()
            || LoginUser.hasVotePermission()
        ) {
            list.add(TipData("家校沟通"))
        }
        // Guests and first-login users get all four class tiles whatever their permissions; the
        // header is added only if the permission check above did not already add it.
        if (!LoginUser.isGuest() && !LoginUser.isFirstLogin()) {
            if (LoginUser.isParent() || LoginUser.hasDynamicPermission()) {
                list.add(ActionData(0L, text = "班级动态", extras = R.mipmap.ic_dynamic))
            }
            if (LoginUser.isParent() || LoginUser.hasClassNoticePermission()) {
                list.add(ActionData(0L, text = "班级公告", extras = R.mipmap.ic_notice))
            }
            if (LoginUser.isParent() || LoginUser.hasHomeworkPermission()) {
                list.add(ActionData(0L, text = "班级作业", extras = R.mipmap.ic_homework))
            }
            if (LoginUser.isParent() || LoginUser.hasVotePermission()) {
                list.add(ActionData(0L, text = "班级投票", extras = R.mipmap.ic_ticket))
            }
        } else {
            if (list.isEmpty()) list.add(TipData("家校沟通"))
            list.add(ActionData(0L, text = "班级动态", extras = R.mipmap.ic_dynamic))
            list.add(ActionData(0L, text = "班级公告", extras = R.mipmap.ic_notice))
            list.add(ActionData(0L, text = "班级作业", extras = R.mipmap.ic_homework))
            list.add(ActionData(0L, text = "班级投票", extras = R.mipmap.ic_ticket))
        }
        list.add(TipData("校务管理"))
        list.add(ActionData(0L, text = "考勤打卡", extras = R.mipmap.ic_card))
        list.add(ActionData(0L, text = "学校通知", extras = R.mipmap.ic_message))
        // Stores the position just after the two fixed school-affairs tiles; the temperature tile
        // goes there now, and getTodayTeacher later inserts or removes it at the same position.
        index = list.size
        if (needShowTemp) {
            list.add(ActionData(0L, text = "测温", extras = R.drawable.ic_temp))
        }

        // unPivotPos marks where the hardware section starts. Codes outside 0 to 4 add nothing,
        // and the code 2 and code 4 helpers may add nothing either.
        if (LoginUser.schoolProductList.isNotEmpty()) {
            unPivotPos = list.size
            LoginUser.schoolProductList.forEach { item ->
                when (item) {
                    0 -> {
                        list.add(ActionData(0L, text = "守护者", extras = R.mipmap.ic_protect))
                    }
                    1 -> {
                        list.add(ActionData(0L, text = "彩虹糖", extras = R.mipmap.ic_cai))
                    }
                    2 -> {
                        hasAttendanceFace(list)
                    }
                    3 -> {
                        list.add(ActionData(0L, text = "分班播报", extras = R.mipmap.ic_broadcast))
                    }
                    4 -> {
                        hasSchoolBus(list)
                    }
                }
            }
            // The header is inserted only if at least one tile followed the pivot. For example,
            // with a pivot of 8 and one tile added, the size is 9, so 9 - 8 = 1 and the header
            // goes in at position 8, ahead of the tile.
            if (list.size - unPivotPos > 0) {
                list.add(unPivotPos, TipData("智能硬件"))
            }
        }

        return list
    }

    /**
     * Launches the given activity class using the fragment's context.
     */
    private fun <T> start(it: Class<T>) {
        startActivity(Intent(context, it))
    }

    /**
     * Admins and class admins always get the face tile; other users need a non-null sub-authority
     * list, and each entry equal to 13 adds the tile.
     */
    private fun hasAttendanceFace(list: MutableList<MultiItem>) {
        if (LoginUser.isAdmin() || LoginUser.getSubAuthority() != null) {
            if (LoginUser.isAdmin() || LoginUser.isClassAdmin()) {
                list.add(
                    ActionData(
                        0L,
                        text = resources.getString(R.string.face_access),
                        extras = R.mipmap.ic_face_attendance
                    )
                )
            } else {
                LoginUser.getSubAuthority()?.forEach {
                    if (it == 13) {
                        // 开通智能人脸识别
                        list.add(
                            ActionData(
                                0L,
                                text = resources.getString(R.string.face_access),
                                extras = R.mipmap.ic_face_attendance
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Admins and class admins always get the school-bus tile; other users need 14 in their
     * sub-authority list. These tiles carry id 1L where the others use 0L.
     */
    private fun hasSchoolBus(list: MutableList<MultiItem>) {
        if (LoginUser.isAdmin() || LoginUser.isClassAdmin()) {
            list.add(
                ActionData(
                    1L,
                    text = resources.getString(R.string.smart_school_bus),
                    extras = R.mipmap.ic_schoolbus
                )
            )
        } else {
            if (LoginUser.getSubAuthority()?.find {
                    it == 14
                } != null
            ) {
                // 开通智能校车
                list.add(
                    ActionData(
                        1L,
                        text = resources.getString(R.string.smart_school_bus),
                        extras = R.mipmap.ic_schoolbus
                    )
                )
            }
        }
    }

    /**
     * Hides and shows of the fragment trigger a non-initial request, so only the temperature tile
     * is adjusted and the rest of the list is kept.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes the temperature entry each time the fragment becomes visible again, once the
        // list has been built.
        if (!hidden && ::appsAdapter.isInitialized)
            getTodayTeacher(false)
    }

    /**
     * Replaces the entire list, with the temperature tile following the current needShowTemp, when
     * the school changes.
     */
    @Subscribe
    fun onEvent(event: SchoolChangedEvent) {
        appsAdapter.setNewData(generateData())
    }

    /**
     * Rebuilds the list the same way when class work is refreshed.
     */
    @Subscribe
    fun onEvent(event: RefreshClassWorkEvent) {
        appsAdapter.setNewData(generateData())
    }

    /**
     * Set by generateData to the temperature tile's slot; stays -1 until the first build.
     */
    private var index = -1
    private fun getTodayTeacher(isInit:Boolean){
        // Captured before the asynchronous call so that both callbacks can compare the old flag
        // against the new one.
        val oldNeedShowTemp = needShowTemp
        GlobalApiHolder.faceApi.getTodayTemp(
            TodayTempRequest(LoginUser.getUserId().toInt(),LoginUser.getSchoolId().toInt()))
            .compose(applyAsync())
            .subscribe(
                AppSubscriber(
                    requireActivity(),isInit,
                    {
                        val data = it.data
                        // Only a response value of exactly 1 enables the tile as a teacher (type
                        // 2); null or any other value clears all three fields.
                        if(data == null || data != 1 ){
                            type = -1
                            todayTemp = 0
                            needShowTemp = false
                        }else {
                            type = 2
                            todayTemp = 1
                            needShowTemp = true
                        }
                        // Parents and super teachers always get the tile, whatever the response,
                        // with type overridden to 3 or 4; todayTemp keeps the value taken from the
                        // response.
                        if (LoginUser.isParent()) {
                            needShowTemp = true
                            type = 3
                        } else if (LoginUser.isSuperTeacher()) {
                            needShowTemp = true
                            type = 4
                        }
                        if (isInit) {
                            initAdapter()
                        } else {
                            // Nothing changes when the flag is the same as before; otherwise the
                            // tile is removed from, or added at, the stored index.
                            if (oldNeedShowTemp && !needShowTemp) {
                                appsAdapter.remove(index)
                            }
                            if (!oldNeedShowTemp && needShowTemp) {
                                appsAdapter.addData(
                                    index,
                                    ActionData(0L, text = "测温", extras = R.drawable.ic_temp)
                                )
                            }
                        }
                    },
                    {
                        // The error branch skips the parent and super-teacher override, so after a
                        // failed request the tile is hidden for those users too.
                        needShowTemp = false
                        todayTemp = 0
                        type = -1
                        if (isInit) {
                            initAdapter()
                        } else {
                            if (oldNeedShowTemp && !needShowTemp) {
                                appsAdapter.remove(index)
                            }
                            if (!oldNeedShowTemp && needShowTemp) {
                                appsAdapter.addData(
                                    index,
                                    ActionData(0L, text = "测温", extras = R.drawable.ic_temp)
                                )
                            }
                        }
                        // The error is logged after the list has been updated, so logging cannot
                        // prevent the first build.
                        LogUtil.e(this, "getTodayTeacher: e=$it")
                    }
                )
            )

    }
}
