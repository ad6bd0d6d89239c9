/*
 * Shows a scrollable attendance calendar and the clock records for a day, after loading the user's
 * roles and then one month of records for the first role. onViewCreated sets the current month and
 * date, builds the record list and the calendar, then calls getRoles, whose first success triggers
 * getClockRecordData. handleMonthData sorts each day's records by time against that day's shift
 * times and gives each record a state. The calendar toggles between one row and six rows, and the
 * arrow buttons step by a week or a month depending on that mode. The shift boundary times live in
 * top-level mutable variables that handleMonthData overwrites for every day it processes.
 */
package com.welverio.smartcampus.apps.attendance

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.animation.doOnEnd
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ChooseRoles
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import kotlinx.android.synthetic.main.fragment_attendance_clock.*
import unnamed.gone
import unnamed.invisible
import unnamed.visible
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter

const val TAG = "calendar"

//当前日期后几天
const val DATE_RANGE = 6L

//考勤时间
const val ATTEND_TIME = "考勤时间: 08:00-12:00  13:00-15:30"

//公休时间1
var ONE_CENTER = "12:00"

//公休时间2
var TWO_START1 = "08:00"
/**
 * These boundaries, together with TWO_START1 above, are overwritten from each day card in
 * handleMonthData. After a call they hold the values of the last day processed, and any other
 * reader sees those values.
 */
var TWO_END1 = "12:00"
var TWO_START2 = "13:00"
var TWO_END2 = "17:30"

/**
 * Several constants share values (TYPE_LIST0 and TYPE_START1 are both 0, TYPE_LIST1 and TYPE_END1
 * are both 1, and so on), so a value alone does not tell which set it belongs to.
 */
const val TYPE_LIST0 = 0    //上午签到引导列表
const val TYPE_START1 = 0
const val TYPE_END1 = 1
const val TYPE_LIST1 = 1    //中午签到引导列表
const val TYPE_LIST2 = 2    //下午签到引导列表
const val TYPE_START2 = 2
const val TYPE_END2 = 3
const val TYPE_LIST3 = 3    //全部签到引导列表
const val TYPE_LIST4 = 4    //显示打卡列表

//当天未打卡
const val TIP_1 = "当天没有打卡记录"

//当天已经打卡，但今日还未打卡
const val TIP_2 = "今日还未打卡"

class AttendanceClockFragment : BaseFragment() {

    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    /**
     * today and todayTime are read from the clock each time they are used. Every passed/not-yet
     * check in handleTime uses these values.
     */
    val today: LocalDate get() = LocalDate.now()
    val todayTime: LocalDateTime get() = LocalDateTime.now()
    //当前选择的角色
    var currentChooseRoles: ChooseRoles? = null
    //角色数据列表
    private val roleList = arrayListOf<ChooseRoles>()
    //每月的数据列表
    val monthsMap = hashMapOf<YearMonth, ArrayList<GetCalenderCardRsp.DayCard>>()


    private var clickMonth: Boolean = false
    /**
     * True while the calendar shows six rows and the arrows step by month; false while it shows
     * one row and the arrows step weekMonth by week. It starts false to match the one-row setup in
     * initCalenderAdapter.
     */
    private var monthToWeek = false
    private var animateClick = false
    /**
     * Set while the expand or collapse animation runs. Clicks on expandLayout are ignored until
     * the animation's end callback clears it.
     */
    private var animating = false
    var currentYearMonth : YearMonth? = null
    var selectedDate : LocalDate? = null
    /**
     * Anchor date for week stepping in one-row mode. Each arrow tap moves it by one week, and it
     * is reset to selectedDate when the date is reset.
     */
    private var weekMonth : LocalDate? = null

    var currentDayList:ArrayList<GetCalenderCardRsp.DayCard> = arrayListOf()
    /**
     * Lets only the first successful role load fetch month records; later role loads leave the
     * records alone.
     */
    var firstUpdate = true

    //按打卡节点分组的当天打卡记录
    val list0 = arrayListOf<GetCalenderCardRsp.DayCardItem>()
    val list1 = arrayListOf<GetCalenderCardRsp.DayCardItem>()
    val list2 = arrayListOf<GetCalenderCardRsp.DayCardItem>()
    val list3 = arrayListOf<GetCalenderCardRsp.DayCardItem>()
    val list4 = arrayListOf<GetCalenderCardRsp.DayCardItem>()

    lateinit var adapter: BaseQuickAdapter<GetCalenderCardRsp.DayCardItem, ViewHolder>

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_attendance_clock
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化当期时间
        currentYearMonth = YearMonth.now()
        selectedDate = LocalDate.now()
        weekMonth = selectedDate

        // initAdapter must run before anything calls showCheckView, because adapter is lateinit.
        // initCalenderAdapter reads selectedDate, so the dates above must be set first.
        initAdapter()
        initCalenderAdapter()

        getRoles()
    }

    //初始化日历
    private fun initCalenderAdapter() {

        // Toggles between one row and six rows. The new row count is applied to the calendar at
        // once, the height is animated over 100 ms between one and six row heights, and on end the
        // calendar scrolls to a month. For a row height of 48 px, expanding animates from 48 to
        // 288 and collapsing from 288 to 48.
        class ExpandLayoutClickListener(private val calendarView: CalendarView) : View.OnClickListener {

            override fun onClick(v: View?) {
                if (!animating) {
                    animating = true
                    monthToWeek = monthToWeek.not()
                    val rowHeight = calendarView.daySize.height
                    val oldHeight = if (monthToWeek) rowHeight else rowHeight * 6
                    val newHeight = if (monthToWeek) rowHeight * 6 else rowHeight
                    val oldMonth = currentYearMonth
                    val oldDate = selectedDate
                    val anim = ValueAnimator.ofInt(oldHeight, newHeight).setDuration(100)
                    anim.addUpdateListener {
                        calendarView.updateLayoutParams { height = it.animatedValue as Int }
                    }
                    if(monthToWeek){
                        linkedMonth.visibility = View.INVISIBLE
                        leftArrowIv.visibility = View.VISIBLE
                        rightArrowIv.visibility = View.VISIBLE
                        calendeSwitchTv.text = "日历"
                        calendeSwitchTv.setTextColor(Color.parseColor("#00A19C"))
                        calendeSwitchIv.setImageResource(R.mipmap.attendance_pack_up)
                        calendarView.updateMonthConfiguration(inDateStyle = InDateStyle.ALL_MONTHS, maxRowCount = 6, hasBoundaries = true)
                        // With no selected date, expanding picks day 1 of the first visible month
                        // so that week stepping has an anchor.
                        if(oldDate==null){
                            val firstVisibleMonth = requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()
                            selectedDate = firstVisibleMonth?.yearMonth!!.atDay(1)
                            weekMonth = selectedDate
                        }
                    }else{
                        linkedMonth.visibility = View.VISIBLE
                        leftArrowIv.visibility = View.GONE
                        rightArrowIv.visibility = View.GONE
                        calendeSwitchTv.text = "展开"
                        calendeSwitchTv.setTextColor(Color.parseColor("#FF4157"))
                        calendeSwitchIv.setImageResource(R.mipmap.attendance_expand)
                        calendarView.updateMonthConfiguration(inDateStyle = InDateStyle.ALL_MONTHS, maxRowCount = 1, hasBoundaries = true)
                        // Collapsing with no current month falls back to the present month,
                        // restores the saved date and redraws the calendar.
                        if(oldMonth==null){
                            selectedDate = oldDate
                            currentYearMonth = YearMonth.now()
                            weekMonth = selectedDate
                            requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
                        }
                    }
                    // Scrolling happens only after the height animation ends. In expanded mode the
                    // calendar stays on the first visible month; in collapsed mode it returns to
                    // currentYearMonth.
                    anim.doOnEnd {
                        if (monthToWeek) {
                            val firstVisibleMonth = requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()
                            firstVisibleMonth?.let { requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(it.yearMonth) }
                        } else {
                            currentYearMonth?.let {
                                requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(it)
                            }
                        }
                        animating = false
                    }
                    anim.start()
                }
            }

        }

        // 初始化 Calendar View
        requireView().findViewById<CalendarView>(R.id.calendarView).apply {
            // 初始化每星期第一天数据
            val daysOfWeek = daysOfWeekFromLocale()
            // 获取当前月日历
            val currentMonth = YearMonth.now()

            //日历的显示范围
            val firstMonth = currentMonth.minusMonths(6)
            val lastMonth = currentMonth.plusMonths(6)

            // Starts in one-row mode, matching monthToWeek being false.
            updateMonthConfiguration(inDateStyle = InDateStyle.ALL_MONTHS, maxRowCount = 1,hasBoundaries =  true)
            setup(firstMonth, lastMonth, daysOfWeek.first())

            //滚动到选中日期
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .scrollToDate(selectedDate!!)

            dayBinder = CalendarDayBinder(this, this@AttendanceClockFragment)

            val mHeaderBinder = CalendarHeaderBinder(this, this@AttendanceClockFragment)

            // month change
            monthScrollListener = CalendarMonthScrollListener(this, mHeaderBinder, this@AttendanceClockFragment)
            expandLayout.setOnClickListener(ExpandLayoutClickListener(this))


        }


        //向左的按钮
        requireView().findViewById<ImageView>(R.id.leftArrowIv).setOnClickListener {
            // In six-row mode the left arrow moves to the month before the first visible one;
            // otherwise it moves weekMonth back seven days and scrolls to it. The right arrow
            // below mirrors this going forward.
            val currentMonth = requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()
            if (currentMonth != null) {
                if(monthToWeek){
                    requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(currentMonth.yearMonth.previous)
                }else{
                    weekMonth = weekMonth?.minusWeeks(1)
                    requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(weekMonth!!)
                }
            }
        }

        //向右的按钮
        requireView().findViewById<ImageView>(R.id.rightArrowIv).setOnClickListener {
            val currentMonth = requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()
            if (currentMonth != null) {
                if(monthToWeek){
                    requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(currentMonth.yearMonth.next)
                }else{
                    weekMonth = weekMonth?.plusWeeks(1)
                    requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(weekMonth!!)
                }
            }
        }

    }

    /**
     * Handles three cases. clear hides the attendance time and empties the list, with the empty
     * tip shown. A day card with a null or empty list shows the tip and an empty list. A card with
     * records hides the tip (invisible, so it keeps its space) and shows the records and the
     * attendance time. The attendance time view is visible only when attendanceGroup is 0. With
     * clear false and a null card, nothing changes.
     */
    @SuppressLint("SetTextI18n")
    fun showCheckView(clear:Boolean,dayCard:GetCalenderCardRsp.DayCard?=null){
        if(clear){
            attendTv.gone()
            attendTv.text = ""
            adapter.setNewData(null)
            stateTip.visible()
        }else if(dayCard != null){
            //判断是否为空
            if(dayCard.list==null|| dayCard.list!!.isEmpty())  {
                stateTip.visible()
                attendTv.text = ""
                adapter.setNewData(null)
                if(dayCard.attendanceGroup == 0){
                    attendTv.visible()
                }else{
                    attendTv.gone()
                }
            }else{
                stateTip.invisible()
                if(dayCard.attendanceGroup == 0){
                    attendTv.visible()
                }else{
                    attendTv.gone()
                }
                attendTv.text = dayCard.attendanceTime.toString()
                adapter.setNewData(dayCard.list)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter(){
        adapter = ClockRecordAdapter(this,R.layout.item_clock_record)
        requireView().findViewById<RecyclerView>(R.id.attendRv).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,false)
            it.adapter = adapter
        }
    }

    //清除原有数据，隐藏列表，重新获取数据
    private fun clearCalendarAndUpdate() {
        currentDayList.clear()
        monthsMap.clear()
        currentYearMonth = YearMonth.now()
        selectedDate = LocalDate.now()
        weekMonth = selectedDate
        adapter.setNewData(ArrayList())
        stateTip.visible()
        calendarView.notifyCalendarChanged()
        getClockRecordData(currentYearMonth!!)
    }

    //获取当前角色
    private fun getRoles(){
        // Moves the first role with job 0 at the user's school to the front, then makes the first
        // role current. For example, roles [A job 1, B job 0 at this school, C job 0] become [B,
        // A, C], and B is chosen. An empty list leaves currentChooseRoles null. Each success
        // appends to roleList rather than replacing it.
        GlobalApiHolder.newApi.getICardRoles(LoginUser.getUserId().toInt())
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, onNext = {t ->
                val roles = t.data?.toMutableList()
                if(roles != null){
                    //寻找本校 job 为 0 的第一个角色
                    val roleIndex = roles.indexOfFirst {
                        it.job == 0 && it.schoolId == LoginUser.getSchoolId().toInt()
                    }
                    if(roleIndex != -1){
                        //将其放到第一的位置
                        val first = roles[roleIndex]
                        roles.removeAt(roleIndex)
                        roles.add(0,first)
                    }
                    roleList.addAll(roles)
                    //设置第一个角色
                    currentChooseRoles = roles.firstOrNull()

                    userName.text = currentChooseRoles?.roleName
                    classTv.text = currentChooseRoles?.deptName

                    if(firstUpdate){
                        // currentYearMonth is set in onViewCreated before this callback can run.
                        getClockRecordData(currentYearMonth!!)
                        firstUpdate = false
                    }

                }
            },onError = RolesErrorIgnorer))
    }

    //获取当前月的打卡数据
    internal fun getClockRecordData(month: YearMonth) {
        // The request covers the whole month, from day 1 to its last day (28 to 31 as the month
        // requires), both formatted as yyyy-MM-dd. roleId and job are null when no role has been
        // chosen, and they are passed on as null.
        val start = month.atDay(1).format(dateFormatter)
        val end = month.atEndOfMonth().format(dateFormatter)
        val roleId = currentChooseRoles?.roleId
        val job = currentChooseRoles?.job
        GlobalApiHolder.newApi.getAttendanceClockRecordList(roleId,job,start,end)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, onNext = ClockRecordHandler(this,month), onError = ClockRecordErrorIgnorer))
    }

    //处理日历获取的当前月的数据，将每天的打卡记录按打卡节点分组
    internal fun handleMonthData(sourceList: ArrayList<GetCalenderCardRsp.DayCard>) {
        // Day cards that are null or have no list are skipped. For every other card, the records
        // are sorted into list0 to list4 by their HH:mm time against that card's shift times. When
        // attendanceGroup is 0, the boundary records are picked and get a state through the
        // updaters; the rest get a state through the closing loop.
        for(item in sourceList) {
            val list = item?.list ?: continue
            list0.clear()
            list1.clear()
            list2.clear()
            list3.clear()
            list4.clear()
            //各打卡节点对应的打卡记录
            var firstNodeItem: GetCalenderCardRsp.DayCardItem? = null
            var thirdNodeItem: GetCalenderCardRsp.DayCardItem? = null
            var secondNodeItem: GetCalenderCardRsp.DayCardItem? = null
            var fourthNodeItem: GetCalenderCardRsp.DayCardItem? = null

            var isOverflow = false

            //当前天的事项,用来处理今天已经过去的事项应当变成 未认领 但是如果已经认领了就要变成 已认领
            val day = item.dtime

            // Order matters: a claimed record gets state 0 even when its time is still ahead.
            // Otherwise a time not yet passed gives -1 and a passed time gives 6. dtime and cdate
            // must be non-null.
            val handleMonthItemAction = { it: GetCalenderCardRsp.DayCardItem ->
                if(it.claim == 1){
                    it.state = 0//已认领
                }
                else if(!handleTime(day!!,it.cdate!!)){
                    it.state = -1//未到
                }
                else{
                    it.state = 6//未认领
                }
            }
            //第一次上班节点
            val firstGroupUpdater = {
                firstNodeItem = list0.firstOrNull() ?: list1.firstOrNull()
                firstNodeItem?.let { handleMonthItemAction(it) }
            }
            //第一次下班节点
            val secondGroupUpdater = {
                secondNodeItem = list2.firstOrNull() ?: list1.lastOrNull()
                secondNodeItem?.let { handleMonthItemAction(it) }
            }
            //第二次上班节点
            val thirdGroupUpdater = {
                thirdNodeItem = list2.lastOrNull() ?: list3.firstOrNull()
                thirdNodeItem?.let { handleMonthItemAction(it) }
            }
            //最后一次下班节点
            val fourthGroupUpdater = {
                fourthNodeItem = list4.firstOrNull() ?: list3.lastOrNull()
                fourthNodeItem?.let { handleMonthItemAction(it) }
            }

            val times = item.turns
            //一个班次：begin1 上班，end1 下班
            if (times != 2) {
                TWO_START1 = item.begin1!!
                TWO_END2 = item.end1!!
                // One-shift buckets for begin1 08:00 and end1 17:30: 07:55 and 08:00 go to list0,
                // 09:10 and 12:00 to list1, 14:00 to list3, and 17:30 and later to list4. list2
                // stays empty.
                list.forEach {
                    it.attendanceGroup = item.attendanceGroup
                    when {
                        compareTime(TWO_START1,it.cdate,true) -> {
                            list0.add(it)
                        }
                        !compareTime(TWO_START1,it.cdate,false) && compareTime(ONE_CENTER,it.cdate,true) -> {
                            list1.add(it)
                        }
                        !compareTime(ONE_CENTER,it.cdate,false) && compareTime(TWO_END2,it.cdate,false) -> {
                            list3.add(it)
                        }
                        !compareTime(TWO_END2,it.cdate,false) -> {
                            list4.add(it)
                        }
                    }
                }
                //attendanceGroup 为 0 时取出各节点的打卡记录
                if (item.attendanceGroup == 0) {
                    // In one-shift mode only the first and fourth nodes are picked, so the second
                    // and third stay null.
                    firstGroupUpdater.invoke()
                    fourthGroupUpdater.invoke()
                }

                //处理节点以外的打卡记录
                list.forEach {
                    if (it.infoid != firstNodeItem?.infoid && it.infoid != fourthNodeItem?.infoid) {
                        handleMonthItemAction(it)
                    }
                }

            } else {

                TWO_START1 = item.begin1!!

                TWO_START2 = item.begin2!!

                TWO_END1 = item.end1!!

                TWO_END2 = item.end2!!

                // Two-shift buckets for 08:00, 12:00, 13:00 and 17:30: 08:00 goes to list0, 10:00
                // to list1, 12:00 and 13:00 to list2, 15:00 to list3, and 17:30 to list4.
                list.forEach {
                    it.attendanceGroup = item.attendanceGroup
                    when {
                        compareTime(TWO_START1,it.cdate,true) -> {
                            list0.add(it)
                        }
                        !compareTime(TWO_START1,it.cdate,false) && compareTime(TWO_END1,it.cdate,false) -> {
                            list1.add(it)
                        }
                        !compareTime(TWO_END1,it.cdate,false) && compareTime(TWO_START2,it.cdate,true) -> {
                            list2.add(it)
                        }
                        !compareTime(TWO_START2,it.cdate,true) && compareTime(TWO_END2,it.cdate,false) -> {
                            list3.add(it)
                        }
                        !compareTime(TWO_END2,it.cdate,false) -> {
                            list4.add(it)
                        }
                    }
                }
                //attendanceGroup 为 0 时取出各节点的打卡记录
                if (item.attendanceGroup == 0) {
                    // The first node is the earliest record in list0, else the first in list1. The
                    // second is the first in list2, else the last in list1. The third is the last
                    // in list2, else the first in list3. The fourth is the first in list4, else
                    // the last in list3. With a single list2 record, the second and third nodes
                    // are the same record.
                    firstGroupUpdater.invoke()
                    if(firstNodeItem!=null){
                        isOverflow = true
                    }
                    secondGroupUpdater.invoke()
                    thirdGroupUpdater.invoke()
                    fourthGroupUpdater.invoke()
                }

                //处理节点以外的打卡记录
                list.forEach {
                    if (it.infoid != firstNodeItem?.infoid && it.infoid != thirdNodeItem?.infoid
                        && it.infoid != secondNodeItem?.infoid && it.infoid != fourthNodeItem?.infoid) {
                        handleMonthItemAction(it)
                    }
                }
            }

        }
    }

    //比较时间：判断 baseTime 是否晚于 time，相同时返回 nodeTime
    internal fun compareTime(baseTime: String?, time: String?, nodeTime: Boolean):Boolean {
        // Both strings must split on ':' into exactly two parts, or require throws
        // IllegalArgumentException. Parts are compared as strings, so the result follows numeric
        // order only when the widths match, as with zero-padded HH:mm. For example, base 09:30 and
        // time 08:45 give true, while base 08:45 and time 09:30 give false.
        val baseParts = baseTime?.split(":")
        val timeParts = time?.split(":")
        require(!(baseParts == null || baseParts.size != 2 || timeParts == null || timeParts.size != 2)) {
            "Time format error, baseTime = $baseParts, time = $time"
        }
        if(baseParts[0].compareTo(timeParts[0])>0){
            return true
        }else if(baseParts[0] == timeParts[0]){
            if(baseParts[1].compareTo(timeParts[1])>0){
                return true
            } else if(baseParts[1] == timeParts[1]){
                return nodeTime // 相同的情況下，視為未到時間或者过了时间
            }
        }
        return false
    }

    //判断该日期的该时间点是否已经过去
    internal fun handleTime(dTime: String,nodeTime: String) : Boolean{
        // Returns true for any earlier date and false for any later date. For today, it compares
        // the current HH:mm against nodeTime, with a tie counting as passed: at 09:30, nodes 08:00
        // and 09:30 give true and 10:00 gives false. dTime must be in yyyy-MM-dd form, or parse
        // throws.
        val now = LocalDate.parse(dTime, dateFormatter)
        return now.isBefore(today) || (now.isEqual(today) && compareTime(
            getTodayTime(),
            nodeTime,
            true
        ))
    }

    private fun getTodayTime(): String {
        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        return todayTime.format(formatter)
    }


    internal fun setClockRecord(clockId: Long?, type: Int?) {
        // After a successful submit, the current month's records are fetched again, so
        // currentYearMonth must be non-null by then.
        GlobalApiHolder.newApi.attendanceSubmitError(clockId,type)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, onNext = {
                getClockRecordData(currentYearMonth!!)
            },onError = setClockRecordErrorHandler))
    }

    inner class ViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Each row view is looked up once when the holder is created, so binding code can use the
         * fields directly.
         */
        val line : View = view.findViewById(R.id.line)
        val timeTv : TextView = view.findViewById(R.id.time_tv)
        val imgIv : ImageView = view.findViewById(R.id.img_iv)
        val noImgTipTv : TextView = view.findViewById(R.id.img_tip_tv)
        val tempTv : TextView = view.findViewById(R.id.temp_tv)
        val explainStateIv : ImageView = view.findViewById(R.id.explain_state_iv)
        val tempStateIv : ImageView = view.findViewById(R.id.temp_state_iv)
        val stateTv : TextView = view.findViewById(R.id.state_tv)
        val reportBtn : ImageView = view.findViewById(R.id.reportBtn)
        val reportStateTv : TextView = view.findViewById(R.id.report_state_tv)
        val titleTv : TextView = view.findViewById(R.id.title_tv)
        val explainTv : TextView = view.findViewById(R.id.explain_tv)
        val cv : CardView  = view.findViewById(com.wellarel.scdk.R.id.cv)
    }
}
