/*
 * Lets the user create or edit an attendance period that has either one check-in round a day or a
 * two-round schedule, with each clock time and its minute offset kept in a TimeHolder. onCreate
 * reads the period id from the arguments and binds to a SchedulerViewModel. onViewCreated wires
 * the listeners, then loadData either shows the defaults for a new period or fills the holders
 * from a cached or freshly loaded detail. The once and twice tabs set mTurns, which decides which
 * holder set is shown, which delay screen opens and which fields are saved. The menu action checks
 * the name and the delay summary, calls addPeriod or updatePeriod, and then leaves at once.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.SchedulerItem
import com.welverio.smartcampus.common.utils.DateFormatter
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.view.SelectItemView

import java.util.Date

import unnamed.gone
import unnamed.observe
import unnamed.toastShort
import unnamed.visible

class AddPeriodFragment : BaseFragment() {
    override fun title(): String = "考勤设置"
    override fun menuTitle(): String = "确定"

    private lateinit var mViewModel: SchedulerViewModel
    /**
     * -1 marks a new period; handleScheduleItem, loadData and onSecondOptionsClicked all branch on
     * it.
     */
    private var mPeriodId: Long = -1
    /**
     * Stays 0 until a loaded detail sets it, and is only sent by updatePeriod.
     */
    private var mSchoolId: Long = 0
    /**
     * A value of 1 selects the two once holders; on save any other value sends the four-time
     * schedule with turns 2.
     */
    private var mTurns = 1

    /**
     * Keeps a display string and its parsed Date together. The Date is the picker's starting value
     * and is used for the ordering checks, and minuteDelay is the offset shown in the delay
     * summary and sent on save.
     */
    class TimeHolder(var text: String, var minuteDelay: Int = 0) {
        var date: Date

        init {
            // Assigned first so the non-null property is definitely initialized; setTime then
            // replaces it with the parsed time.
            this.date = Date()
            setTime(text)
        }

        /**
         * Stores the picker's Date with its already formatted text, so the two stay in step
         * without parsing again.
         */
        fun set(timeString: String, date: Date) {
            this.text = timeString
            this.date = date
        }

        fun setTime(timeString: String?) {

            // A null field in a loaded detail leaves the earlier value in place, so a period
            // without that time keeps the default such as "08:00".
            if (timeString == null) {
                return
            }
            text = timeString
            date = DateFormatter.daytime2Date(timeString)
        }
    }

    /**
     * The defaults are in ascending order (08:00 before 17:00; 08:00, 11:00, 14:00, 17:00 below),
     * so the first pick starts from a state that passes the ordering checks.
     */
    var onceEarlyMorning = TimeHolder("08:00")
    var onceLaterMorning = TimeHolder("17:00")

    private var earlyMorning = TimeHolder("08:00")
    private var laterMorning = TimeHolder("11:00")
    private var earlyNight = TimeHolder("14:00")
    private var laterNight = TimeHolder("17:00")

    companion object {
        fun create(periodId: Long = -1): AddPeriodFragment {
            val fragment = AddPeriodFragment()
            val args = Bundle()
            args.putLong("period_id", periodId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mPeriodId = getLong("period_id")
        }

        // view model shared with the hosting activity
        val factory = ViewModelFactory.get(context!!) as ViewModelProvider.Factory
        // Because the model is scoped to the activity, scheduleItem may already hold a detail
        // loaded earlier, and loadData reuses it.
        mViewModel = ViewModelProviders.of(activity!!, factory)[SchedulerViewModel::class.java]
        observe(mViewModel.failure, ::handleFailure)

        observe(mViewModel.scheduleItem) { handleScheduleItem(it) }
    }

    /**
     * Returns true only when the result belongs to mPeriodId and has a detail. Items for other
     * periods held by the shared model are ignored, and the return value lets loadData skip the
     * request.
     */
    private fun handleScheduleItem(result: DetailResult<SchedulerItem>?): Boolean {
        if (mPeriodId == -1L || result == null || result.id != mPeriodId) {
            return false
        }
        result.detail?.let { detail ->
            mTurns = detail.periodTurns
            if (mTurns >= 2) {
                earlyMorning.setTime(detail.earlyMorning)
                // Offsets arrive as strings: "5" becomes 5, while null or non-numeric text becomes
                // 0.
                earlyMorning.minuteDelay = detail.earlyMorningAhead?.toIntOrNull() ?: 0

                laterMorning.setTime(detail.laterMorning)
                laterMorning.minuteDelay = detail.laterMorningDelay?.toIntOrNull() ?: 0

                earlyNight.setTime(detail.earlyNight)
                earlyNight.minuteDelay = detail.earlyNightAhead?.toIntOrNull() ?: 0

                laterNight.setTime(detail.laterNight)
                laterNight.minuteDelay = detail.laterNightDelay?.toIntOrNull() ?: 0
                // The summary lists the four offsets in holder order, for example "10,5,0,15".
                applyClockTimeView("${earlyMorning.minuteDelay},${laterMorning.minuteDelay},${earlyNight.minuteDelay},${laterNight.minuteDelay}")
            } else {
                onceEarlyMorning.setTime(detail.earlyMorning)
                onceEarlyMorning.minuteDelay = detail.earlyMorningAhead?.toIntOrNull() ?: 0

                onceLaterMorning.setTime(detail.laterMorning)
                onceLaterMorning.minuteDelay = detail.laterMorningDelay?.toIntOrNull() ?: 0
                applyClockTimeView("${onceEarlyMorning.minuteDelay},${onceLaterMorning.minuteDelay}")
            }
            mSchoolId = detail.schoolId
            requireView().findViewById<EditText>(R.id.periodNameTv).setText(detail.periodName)

            // Runs after the holders are filled, so the tab click it triggers shows the loaded
            // times and not the defaults.
            applyViews()
            return true
        }
        return false
    }

    /**
     * Uses performClick so mTurns, tab styling, visibility and the time labels are all set by the
     * tab listeners in initViews.
     */
    private fun applyViews() {
        if (mTurns >= 2) {
            requireView().findViewById<TextView>(R.id.twiceTv).performClick()
        } else {
            requireView().findViewById<TextView>(R.id.onceTv).performClick()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_period, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        // Placeholder summary: onSecondOptionsClicked compares against this exact text to detect
        // that no offsets have been chosen yet.
        applyClockTimeView("未设置")
        // initViews must come before loadData, because loadData may call performClick on the tabs
        // and that needs their listeners attached.
        initViews()
        loadData()
    }

    private fun loadData() {
        // A new period has mTurns 1, so applyViews opens the once tab with the default times.
        if (mPeriodId == -1L) {
            applyViews()
            return
        }
        if (handleScheduleItem(mViewModel.scheduleItem.value)) {
            return
        }
        // The scheduleItem observer from onCreate fills the form when this detail arrives.
        mViewModel.loadPeriodDetail(mPeriodId)
    }

    /**
     * The summary is the label plus content. The exact resulting string matters to the check in
     * onSecondOptionsClicked.
     */
    private fun applyClockTimeView(content: String) {
        requireView().findViewById<SelectItemView>(R.id.clockTimeView)
                .setContent("考勤延时:" + content)
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.onceTv).setOnClickListener {
            mTurns = 1

            laterMorning.date
            setCheckedStatus(requireView().findViewById<TextView>(R.id.onceTv))
            clearCheckStatus(requireView().findViewById<TextView>(R.id.twiceTv))

            requireView().findViewById<LinearLayout>(R.id.onceLl).visible()
            requireView().findViewById<LinearLayout>(R.id.twiceLl).gone()

            requireView().findViewById<SelectItemView>(R.id.onceEarlyMorningView).setContent(onceEarlyMorning.text)
            requireView().findViewById<SelectItemView>(R.id.onceLaterMorningView).setContent(onceLaterMorning.text)
        }

        requireView().findViewById<TextView>(R.id.twiceTv).setOnClickListener {
            mTurns = 2
            setCheckedStatus(requireView().findViewById<TextView>(R.id.twiceTv))
            clearCheckStatus(requireView().findViewById<TextView>(R.id.onceTv))
            requireView().findViewById<LinearLayout>(R.id.onceLl).gone()
            requireView().findViewById<LinearLayout>(R.id.twiceLl).visible()

            requireView().findViewById<SelectItemView>(R.id.earlyMorningView).setContent(earlyMorning.text)
            requireView().findViewById<SelectItemView>(R.id.laterMorningView).setContent(laterMorning.text)
            requireView().findViewById<SelectItemView>(R.id.earlyNightView).setContent(earlyNight.text)
            requireView().findViewById<SelectItemView>(R.id.laterNightView).setContent(laterNight.text)
        }

        requireView().findViewById<SelectItemView>(R.id.onceEarlyMorningView).setOnClickListener {
            // The picker opens at the current start time. A time strictly after the end time is
            // rejected with a toast and nothing is stored, while an equal time is accepted because
            // after() is strict.
            PickerUtils.showDatePicker(context, onceEarlyMorning.date) { date ->
                val time = DateFormatter.formatToTime(date)
                if (date.after(onceLaterMorning.date)) {
                    toastShort(laterTips())
                } else {
                    onceEarlyMorning.set(time, date)
                    requireView().findViewById<SelectItemView>(R.id.onceEarlyMorningView).setContent(time)
                }
            }
        }

        requireView().findViewById<SelectItemView>(R.id.onceLaterMorningView).setOnClickListener {
            PickerUtils.showDatePicker(context, onceLaterMorning.date) { date ->
                val time = DateFormatter.formatToTime(date)
                // Mirror check: a strictly earlier end time is rejected, and an equal time is
                // kept.
                if (date.before(onceEarlyMorning.date)) {
                    toastShort(aheadTips())
                } else {
                    onceLaterMorning.set(time, date)
                    requireView().findViewById<SelectItemView>(R.id.onceLaterMorningView).setContent(time)
                }
            }
        }

        // The four choosers keep earlyMorning <= laterMorning <= earlyNight <= laterNight by
        // checking each pick only against its direct neighbours.
        requireView().findViewById<SelectItemView>(R.id.earlyMorningView).setOnClickListener {
            chooseEarlyMorningTime()
        }

        requireView().findViewById<SelectItemView>(R.id.laterMorningView).setOnClickListener {
            chooseLaterMorningTime()
        }

        requireView().findViewById<SelectItemView>(R.id.earlyNightView).setOnClickListener {
            chooseEarlyNightTime()
        }

        requireView().findViewById<SelectItemView>(R.id.laterNightView).setOnClickListener {
            chooseLaterNightTime()
        }

        requireView().findViewById<SelectItemView>(R.id.clockTimeView).setOnClickListener {
            if (mTurns == 1) {
                toSettingOnceTimeRange()
            } else {
                toSettingTwiceTimeRange()
            }
        }
    }

    /**
     * First in the chain, so only the upper neighbour laterMorning bounds it.
     */
    private fun chooseEarlyMorningTime() {
        PickerUtils.showDatePicker(context, earlyMorning.date) { date ->
            val time = DateFormatter.formatToTime(date)
            if (date.after(laterMorning.date)) {
                toastShort(laterTips())
                return@showDatePicker
            }
            earlyMorning.set(time, date)
            requireView().findViewById<SelectItemView>(R.id.earlyMorningView).setContent(time)
        }
    }

    private fun chooseLaterMorningTime() {
        PickerUtils.showDatePicker(context, laterMorning.date) { date ->
            val time = DateFormatter.formatToTime(date)
            // Bounded on both sides: with the defaults 08:00 and 14:00 as neighbours, 12:30 is
            // stored, 15:00 triggers laterTips and 07:00 triggers aheadTips.
            if (date.after(earlyNight.date)) {
                toastShort(laterTips())
                return@showDatePicker
            }
            if (date.before(earlyMorning.date)) {
                toastShort(aheadTips())
                return@showDatePicker
            }
            laterMorning.set(time, date)
            requireView().findViewById<SelectItemView>(R.id.laterMorningView).setContent(time)
        }
    }

    private fun chooseEarlyNightTime() {
        PickerUtils.showDatePicker(context, earlyNight.date) { date ->
            val time = DateFormatter.formatToTime(date)
            // Upper bound is laterNight, and the lower bound below is laterMorning.
            if (date.after(laterNight.date)) {
                toastShort(laterTips())
                return@showDatePicker
            }
            if (date.before(laterMorning.date)) {
                toastShort(aheadTips())
                return@showDatePicker
            }
            earlyNight.set(time, date)
            requireView().findViewById<SelectItemView>(R.id.earlyNightView).setContent(time)
        }
    }

    private fun chooseLaterNightTime() {
        PickerUtils.showDatePicker(context, laterNight.date) { date ->
            val time = DateFormatter.formatToTime(date)
            // Last in the chain, so only earlyNight bounds it from below.
            if (date.before(earlyNight.date)) {
                toastShort(aheadTips())
                return@showDatePicker
            }
            laterNight.set(time, date)
            requireView().findViewById<SelectItemView>(R.id.laterNightView).setContent(time)
        }
    }

    /**
     * setCheckedStatus and clearCheckStatus are applied in pairs by the tab listeners, so exactly
     * one tab looks selected.
     */
    private fun setCheckedStatus(view: TextView) {
        view.setTextColor(resources.getColor(R.color.colorActionText))
        view.setBackgroundResource(R.drawable.bg_bindcard)
    }

    private fun clearCheckStatus(view: TextView) {
        view.setTextColor(resources.getColor(R.color.colorTextTips))
        view.setBackgroundResource(R.drawable.bg_unchecked)
    }

    /**
     * ClockTimeFragment always passes four ints, and the once case ignores the last two. Writing
     * the summary also replaces the placeholder, which lets the save check pass.
     */
    private fun toSettingOnceTimeRange() {
        val fragment = ClockTimeFragment.create(mTurns)
        fragment.setCallback { onceEarlyAhead, onceLaterDelay, _, _ ->
            onceEarlyMorning.minuteDelay = onceEarlyAhead
            onceLaterMorning.minuteDelay = onceLaterDelay
            applyClockTimeView("$onceEarlyAhead,$onceLaterDelay")
        }

        compatActivity?.addCompatFragment(fragment)
    }

    /**
     * 跳转到设置每日两次的考勤设置界面
     */
    private fun toSettingTwiceTimeRange() {
        val fragment = ClockTimeFragment.create(mTurns)
        // The four values go to the holders in the same order that the summary and updatePeriod
        // use.
        fragment.setCallback { earlyMorningAhead, laterMorningDelay, earlyNightAhead, laterNightDelay ->
            earlyMorning.minuteDelay = earlyMorningAhead
            laterMorning.minuteDelay = laterMorningDelay
            earlyNight.minuteDelay = earlyNightAhead
            laterNight.minuteDelay = laterNightDelay
            applyClockTimeView("$earlyMorningAhead,$laterMorningDelay,$earlyNightAhead,$laterNightDelay")
        }
        compatActivity?.addCompatFragment(fragment)
    }

    /**
     * Checks run in order (non-empty name, then a delay summary other than the placeholder), and
     * the first failure shows a toast and stops.
     */
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()

        val periodName = requireView().findViewById<EditText>(R.id.periodNameTv).text.toString()
        if (periodName.isEmpty()) {
            toastShort("请输入标题")
            return
        }

        // 考勤时间未设置
        if (requireView().findViewById<SelectItemView>(R.id.clockTimeView).getContent() == "考勤延时:未设置") {
            toastShort("请选择打卡时段设置")
            return
        }

        if (mPeriodId == -1L) {
            addPeriod(periodName)
        } else {
            updatePeriod(periodName)
        }

        // Closes right after dispatching to the view model, without waiting for the request's
        // outcome.
        activity?.onBackPressed()
    }

    /**
     * The one-round form sends empty strings for the four second-round fields. Offsets are sent as
     * decimal strings, so 0 becomes "0".
     */
    private fun addPeriod(periodName: String) {
        if (mTurns == 1) {
            mViewModel.addPeriod(onceEarlyMorning.text, onceLaterMorning.text,
                    onceEarlyMorning.minuteDelay.toString(), onceLaterMorning.minuteDelay.toString(),
                    String.empty(), String.empty(),
                    String.empty(), String.empty(),
                    periodName, 1)

        } else {
            mViewModel.addPeriod(earlyMorning.text, laterMorning.text,
                    earlyMorning.minuteDelay.toString(), laterMorning.minuteDelay.toString(),
                    earlyNight.text, laterNight.text,
                    earlyNight.minuteDelay.toString(), laterNight.minuteDelay.toString(),
                    periodName, 2)
        }
    }

    /**
     * Sends the same values as addPeriod but in a different argument order: id, school, name and
     * turns come first, followed by the times and offsets.
     */
    private fun updatePeriod(periodName: String) {
        if (mTurns == 1) {
            mViewModel.updatePeriod(mPeriodId, mSchoolId, periodName, 1, onceEarlyMorning.text, onceLaterMorning.text,
                    onceEarlyMorning.minuteDelay.toString(), onceLaterMorning.minuteDelay.toString(),
                    String.empty(), String.empty(),
                    String.empty(), String.empty())
        } else {
            mViewModel.updatePeriod(mPeriodId, mSchoolId, periodName, 2, earlyMorning.text, laterMorning.text,
                    earlyMorning.minuteDelay.toString(), laterMorning.minuteDelay.toString(),
                    earlyNight.text, laterNight.text,
                    earlyNight.minuteDelay.toString(), laterNight.minuteDelay.toString())
        }
    }

    /**
     * aheadTips is shown when a pick falls before its lower neighbour, and laterTips when it falls
     * after its upper neighbour.
     */
    fun aheadTips(): String {
        return "下班班时间必须晚于上班时间"
    }

    fun laterTips(): String {
        return "上班班时间必须早于上班时间"
    }
}
