/*
 * Shows a form for creating or editing an attendance scheduler, either for teachers or for student
 * classes. The form holds a title, a set of targets and a time period for each weekday. onCreate
 * reads the mode and an optional scheduler id from the arguments set by create. It then subscribes
 * to an activity-scoped SchedulerViewModel, whose loadScheduler and loadPeriodDateTime results
 * come back through observers that fill the views. Picker fragments for users, classes, periods
 * and weekdays report back through callbacks that rewrite mTarget and mPeriodIds. The confirm menu
 * action checks those fields, passes them to the view-model's add or update call, then leaves the
 * screen.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.feature.attendance.response.Scheduler
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.dynamic.feature.publish.SelectClassFragment
import com.welverio.smartcampus.extensions.schoolnotice.SelectUserFragment
import com.nex3z.flowlayout.FlowLayout

import unnamed.observe
import unnamed.setMaxLength
import unnamed.toastShort

class AddSchedulerFragment : BaseFragment() {

    /**
     * Obtained from the activity's ViewModel store, so it is shared with other fragments of the
     * same activity, and its scheduler value may already hold data when this fragment opens.
     */
    lateinit var mViewModel: SchedulerViewModel

    /**
     * Ids of the selected teachers or classes, depending on mIsTeacher; they are sent as the
     * targets on save, and saving requires at least one.
     */
    private val mTarget = mutableListOf<Long>()
    private var mIsTeacher = true
    /**
     * -1 marks add mode; any other value is the id of the scheduler being edited and is matched
     * against loaded results.
     */
    private var mSchedulerId = -1L

    /**
     * One period id per weekday, index 0 for Monday through 6 for Sunday as in WEEK_DAYS; 0 means
     * no period that day, and saving needs at least one non-zero slot.
     */
    var mPeriodIds = LongArray(7)

    protected override fun title() = "考勤设置"

    override fun menuTitle() = "确定"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mIsTeacher = it.getBoolean("key_user_type")
            mSchedulerId = it.getLong("key_target_id")
        }
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(context!!)).get(SchedulerViewModel::class.java)
        mViewModel.apply {
            observe(failure, ::handleFailure)
            // Only a response whose id matches slot 0 is applied. That slot holds the period
            // picked in the period picker, stored there before loadPeriodDateTime is called; other
            // responses are ignored.
            observe(periodListData) {
                //保存当前考勤组对应的时间表
                if (it?.id == mPeriodIds[0]) {
                    applySelectPeriods(it?.detail?.week)
                }
            }
            observe(scheduler) {
                handleScheduler(it)
            }
        }
    }

    /**
     * Applies a loaded scheduler only if it belongs to mSchedulerId and has detail. It returns
     * true when applied so loadData can skip the load, and false otherwise.
     */
    private fun handleScheduler(scheduler: DetailResult<Scheduler>?): Boolean {
        if (scheduler != null && scheduler.id == mSchedulerId && scheduler.detail != null) {
            setupScheduler(scheduler.detail!!)
            return true
        }
        return false
    }

    private fun setupScheduler(scheduler: Scheduler) {
        view!!.findViewById<EditText>(R.id.titleEdt).setText(scheduler.name)
        val role = if (mIsTeacher) "人" else "个班"
        view!!.findViewById<TextView>(R.id.userCountTv).text = "共${scheduler.targets?.size ?: 0}${role}"
        // When targets is null the mapped list is null, and applyFlowLayout then leaves the
        // existing tags as they are.
        scheduler.targets?.map { it.name }.apply { applyFlowLayout(this) }
        applyPeriodText(scheduler.period?.name)
        applySelectPeriods(scheduler.turns)
        // mTarget is replaced only when the scheduler has at least one target; otherwise the
        // earlier selection stays.
        scheduler.targets?.map { it.id }.apply {
            if (this != null && this.isNotEmpty()) {
                mTarget.clear()
                mTarget.addAll(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_add_scheduler, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enables the menu whose second option is the confirm action handled in
        // onSecondOptionsClicked.
        hasOptionMenu(true)
        initViews()
        loadData()
    }

    private fun initViews() {
        // The hint texts differ by mode; userCountTv starts at zero until targets are chosen or a
        // scheduler is loaded.
        if (mIsTeacher) {
            view!!.findViewById<TextView>(R.id.userTipsTv).text = "仅限于教师"
            view!!.findViewById<TextView>(R.id.titleTipsTv).text = "最多8个字符(中文或英文),仅限于教师考勤"
            view!!.findViewById<TextView>(R.id.userCountTv).text = "共0人"
        } else {
            view!!.findViewById<TextView>(R.id.userTipsTv).text = "仅限于学生"
            view!!.findViewById<TextView>(R.id.titleTipsTv).text = "最多8个字符(中文或英文),仅限于学生考勤"
            view!!.findViewById<TextView>(R.id.userCountTv).text = "共0班"
        }

        view!!.findViewById<EditText>(R.id.titleEdt).setMaxLength(8)

        //选取老师或者班级
        view!!.findViewById<ImageView>(R.id.addUsersIv).setOnClickListener {
            navigateToSelectUsers()
        }
        //选取时间段
        view!!.findViewById<LinearLayout>(R.id.selectSchedulerLl).setOnClickListener {
            // Picking a period clears every weekday, stores the chosen id in slot 0 and requests
            // its weekday breakdown. The periodListData observer then refills mPeriodIds from that
            // result.
            SelectPeriodFragment().apply {
                setCallback {
                    applyPeriodText("${it.name} ${it.time}")
                    mPeriodIds.fill(0)
                    mPeriodIds[0] = it.id
                    this@AddSchedulerFragment.mViewModel.loadPeriodDateTime(it.id)
                }
            }.let { compatActivity?.addCompatFragment(it) }
        }
        //选定星期
        view!!.findViewById<LinearLayout>(R.id.selectWeekLl).setOnClickListener {
            // Passes the current per-day ids to the weekday picker. Its result replaces them, and
            // the first returned period's name and time become the shown period text.
            SelectWeekFragment.create(mPeriodIds).apply {
                setCallback { periods ->
                    applySelectPeriods(periods)
                    if (periods.isNotEmpty()) {
                        periods[0].let { applyPeriodText("${it.name} ${it.time}") }
                    }

                }
            }.let { compatActivity?.addCompatFragment(it) }
        }
    }

    private fun loadData() {
        // In edit mode this reuses the view-model's cached scheduler when it matches. Otherwise it
        // loads the scheduler, and the scheduler observer applies the result.
        if (mSchedulerId != -1L && !handleScheduler(mViewModel.scheduler.value)) {
            mViewModel.loadScheduler(mSchedulerId, mIsTeacher)
        }
    }

    private fun navigateToSelectUsers() {
        if (mIsTeacher) {
            SelectUserFragment().apply {
                setOnConfirmListener { list ->
                    selectTargets(list, { it.tid }, { it.tname })
                }
            }.let { compatActivity?.addCompatFragment(it) }
        } else {
            SelectClassFragment.create(mViewModel).apply {
                setOnConfirmListener { list ->
                    selectTargets(list, { it.cid }, { it.cname ?: "" })
                }
            }.let { compatActivity?.addCompatFragment(it) }
        }
    }

    /**
     * Generic over the picker's item type: fnL gives the id stored in mTarget and fnR the label
     * shown as a tag, so teachers and classes share one path. The previous selection is always
     * discarded first.
     */
    private fun <T> selectTargets(data: List<T>, fnL: (T) -> Long, fnR: (T) -> String) {
        mTarget.clear()
        view!!.findViewById<TextView>(R.id.userCountTv).text = "共" + data.size + (if (mIsTeacher) "人" else "个班")
        val tempList = mutableListOf<String>()
        data.forEach {
            mTarget.add(fnL(it))
            tempList.add(fnR(it))
        }
        applyFlowLayout(tempList)
    }

    private fun applyFlowLayout(tags: List<String>?) {
        // Null or empty input returns early, so the old tags stay visible instead of being
        // cleared.
        if (tags == null || tags.isEmpty()) return

        view!!.findViewById<FlowLayout>(R.id.flowLayout).removeAllViews()
        tags.forEach { tag ->
            val v = TextView(context)
            v.setPadding(DeviceUtil.dp2px(8), DeviceUtil.dp2px(4), DeviceUtil.dp2px(8), DeviceUtil.dp2px(4))
            v.setBackgroundResource(R.drawable.bg_selected_users)
            v.text = tag
            view!!.findViewById<FlowLayout>(R.id.flowLayout).addView(v)

        }
    }

    fun applyPeriodText(time: String?) {
        view!!.findViewById<TextView>(R.id.selectedPeriodTv).text = time
    }

    /**
     * Rebuilds mPeriodIds from scratch along with the weekday summary text; null or empty input
     * leaves both untouched. Example: a period with week "周三" and id 12 sets mPeriodIds[2] = 12
     * and adds 周三 to the text after the "每" prefix.
     */
    fun applySelectPeriods(periods: List<Period>?) {
        if (periods == null || periods.isEmpty()) return
        mPeriodIds.fill(0)
        val builder = StringBuilder().append("每")
        periods.forEach { period ->
            // Each period goes to the slot of its weekday, Monday first.
            mPeriodIds[WEEK_DAYS.indexOf(period.week)] = period.id
            builder.append(period.week).append(String.empty())
        }
        builder.removeSuffix(String.empty())
        view!!.findViewById<TextView>(R.id.weekTimeTv).text = builder
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()

        // Checks run in order: title, then targets, then periods. The first failure shows a toast
        // and returns without saving.
        val title = view!!.findViewById<EditText>(R.id.titleEdt).text.toString()
        if (title.isEmpty()) {
            toastShort("请输入标题")
            return
        }

        if (mTarget.isEmpty()) {
            toastShort(if (mIsTeacher) "请选择老师" else "请选择班级")
            return
        }
        if (mPeriodIds.all { it == 0L }) {
            toastShort("请选中考勤班次")
            return
        }
        //保存设定
        addOrUpdateScheduler(title)
        // The screen closes right after the view-model call is made, without waiting for its
        // result.
        activity?.onBackPressed()
    }

    /**
     * An mSchedulerId of -1 selects add; any other value selects update with that id. mIsTeacher
     * chooses between the teacher and student calls.
     */
    private fun addOrUpdateScheduler(schedulerName: String) {
        if (mIsTeacher) {
            if (mSchedulerId == -1L) mViewModel.addTeacherSchedule(schedulerName, mTarget, mPeriodIds)
            else mViewModel.updateTeacherSchedule(mSchedulerId, schedulerName, mTarget, mPeriodIds)

        } else {
            if (mSchedulerId == -1L) mViewModel.addStudentSchedule(schedulerName, mTarget, mPeriodIds)
            else mViewModel.updateStudentSchedule(mSchedulerId, schedulerName, mTarget, mPeriodIds)
        }
    }

    companion object {
        /**
         * The index order defines the mPeriodIds slots, so a period's week string must be one of
         * these for its slot to be found.
         */
        private val WEEK_DAYS = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

        /**
         * @param isTeacher   设定班级还是老师 true or false
         * @param schedulerId 修改请传id 添加不传
         */
        fun create(isTeacher: Boolean, schedulerId: Long = -1) = AddSchedulerFragment().apply {
            // These keys must match the ones read in onCreate; the default schedulerId of -1 gives
            // add mode.
            arguments = Bundle().apply {
                putBoolean("key_user_type", isTeacher)
                putLong("key_target_id", schedulerId)
            }
        }
    }
}
