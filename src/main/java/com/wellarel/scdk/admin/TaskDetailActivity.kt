/*
 * Shows the details of one school bus task. onCreate inflates the layout, initView caches every
 * view reference, and then getData requests the task detail by its id. On success, bindData fills
 * the text fields, counts the students in each category and wires click listeners that open the
 * student list or the overspeed record screen with a Bundle. initView must run before bindData,
 * because every view field starts null and only initView sets it.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.HistoryTaskDetail
import com.welverio.smartcampus.common.net.api.response.LineSite
import com.wellarel.code.model.model.ResultModel
import unnamed.gone
import unnamed.invisible
import unnamed.visible
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * 巴士任务详情
 */
class TaskDetailActivity : BaseActivity() {
    private var startTime: TextView? = null
    private var taskDuration: TextView? = null
    private var taskStatus: TextView? = null
    private var realityLayout: RelativeLayout? = null
    private var realityTitle: TextView? = null
    private var realityNumber: TextView? = null
    private var realityIc: ImageView? = null
    private var nonArrivalLayout: RelativeLayout? = null
    private var nonArrivalNumber: TextView? = null
    private var nonArrivalIc: ImageView? = null
    private var unDisposedLayout: RelativeLayout? = null
    private var unDisposedNumber: TextView? = null
    private var unDisposedIc: ImageView? = null
    private var oversSpeedRecordLayout: RelativeLayout? = null
    private var oversSpeedRecordNumber: TextView? = null
    private var lineName: TextView? = null
    private var taskType: TextView? = null
    private var withBusTeacher: TextView? = null
    private var withBusDriver: TextView? = null
    private var licensePlateNumber: TextView? = null

    /**
     * Parses beginTime strings. A time that does not match this pattern makes getGoTime return an
     * empty string.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail)
        initView()
        // A missing "task_id" extra yields 0, and that 0 is sent in the request unchanged.
        getData(intent.getIntExtra("task_id", 0))
    }

    private fun initView() {
        startTime = findViewById(R.id.tv_start_time)
        taskDuration = findViewById(R.id.tv_task_duration)
        taskStatus = findViewById(R.id.tv_task_status)
        realityLayout = findViewById(R.id.reality_layout)
        realityTitle = findViewById(R.id.tv_reality_title)
        realityNumber = findViewById(R.id.tv_reality_number)
        realityIc = findViewById(R.id.reality_number_ic)
        nonArrivalLayout = findViewById(R.id.non_arrival_layout)
        nonArrivalNumber = findViewById(R.id.non_arrival_number)
        nonArrivalIc = findViewById(R.id.non_arrival_ic)
        unDisposedLayout = findViewById(R.id.undisposed_layout)
        unDisposedNumber = findViewById(R.id.undisposed_number)
        unDisposedIc = findViewById(R.id.undisposed_ic)
        oversSpeedRecordLayout = findViewById(R.id.overspeed_record_layout)
        oversSpeedRecordNumber = findViewById(R.id.overspeed_record_number)
        lineName = findViewById(R.id.line_name)
        taskType = findViewById(R.id.task_type)
        withBusTeacher = findViewById(R.id.with_bus_teacher)
        withBusDriver = findViewById(R.id.with_bus_driver)
        licensePlateNumber = findViewById(R.id.license_plate_number)
    }

    private fun getData(taskId: Int?) {
        // The second lambda is the error callback and is empty, so a failed request leaves every
        // view with its layout defaults.
        GlobalApiHolder.schoolBusApi.getSchoolBusTaskHistoryDetail(taskId).compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<HistoryTaskDetail>>(this, {
                val data = it.data
                // A response without data binds nothing.
                if(data != null) {
                    bindData(data)
                }
            }, {
            }))
    }

    private fun bindData(data: HistoryTaskDetail) {
        // A null beginTime becomes "", which getGoTime also turns into "".
        startTime?.text = getGoTime(data.beginTime ?: "", format)
        // A null or empty cost leaves the duration view with its layout text.
        if (!TextUtils.isEmpty(data.cost)) {
            taskDuration?.text = "${data.cost}分钟"
        }
        // An unknown or null isDone shows an empty status. Status 2 also names the site the bus
        // was heading to when the task was quit.
        taskStatus?.text = when (data.isDone) {
            0 -> "执行中"
            1 -> "已完成"
            2 -> "已取消(开往${data.quitSiteName}时退出)"
            3 -> "返校中"
            4 -> "未完成"
            else -> ""
        }
        // Only lineType 1 gives the first label. Any other value, including null, gives the
        // second. The label is reused in the reality title and the task type field.
        val lineType = if (data.lineType != null && data.lineType == 1) "接" else "送"
        // Cancelled tasks (isDone 2) hide all three student rows. Null or any other status shows
        // them.
        if (data.isDone == null || data.isDone != 2) {
            // 实到人数
            data.aboardStudents?.let { aboards ->
                val aboardStudentNumber = when {
                    aboards.isNotEmpty() -> {
                        // Counts the students across all sites. For example, sites holding 3 and 2
                        // students give 5, and a site with a null students list adds 0.
                        aboards.sumBy { it.students?.size ?: 0 }
                    }
                    else -> 0
                }
                realityTitle?.text = "实${lineType}人数"
                realityNumber?.text = "${aboardStudentNumber}人"
                // A zero count gets no click listener, and its arrow icon is made invisible, so it
                // still takes up space.
                if (aboardStudentNumber > 0) {
                    realityLayout?.setOnClickListener {
                        goStudent(1, aboards)
                    }
                } else {
                    realityIc?.invisible()
                }
            }

            // Same counting as the aboard block, shown in the non-arrival row.
            data.abnormalStudents?.let { abnormals ->
                val  nonArrival = when {
                    abnormals.isNotEmpty() -> {
                        abnormals.sumBy { it.students?.size ?: 0 }
                    }
                    else -> 0
                }

                nonArrivalNumber?.text = "${nonArrival}人"
                if(nonArrival > 0) {
                    nonArrivalLayout?.setOnClickListener {
                        goStudent(2, abnormals)
                    }
                } else {
                    nonArrivalIc?.invisible()
                }
            }
            // Completed tasks (isDone 1) drop the unprocessed row entirely. Every other status, or
            // null, shows it.
            if (data.isDone == null || data.isDone != 1) {
                data.notAboardStudents?.let { notAboards ->
                    val  unDisposed = when {
                        notAboards.isNotEmpty() -> {
                            notAboards.sumBy { it.students?.size ?: 0 }
                        }
                        else -> 0
                    }
                    // Same counting again, for students not yet processed.
                    unDisposedNumber?.text = "${unDisposed}人"
                    if(unDisposed > 0) {
                        unDisposedLayout?.setOnClickListener {
                            goStudent(3, notAboards)
                        }
                    } else {
                        unDisposedIc?.invisible()
                    }
                }
            } else {
                unDisposedLayout?.visibility = View.GONE
            }
        } else {
            realityLayout?.gone()
            nonArrivalLayout?.gone()
            unDisposedLayout?.gone()
        }

        // Inside apply, this is the overspeed count. A null or non-positive count never calls
        // visible(), so the row keeps its layout-defined visibility.
        data.overspeedNum?.apply {
            if (this> 0) {
                oversSpeedRecordLayout?.visible()
                oversSpeedRecordNumber?.text = "${this}次"
                oversSpeedRecordLayout?.setOnClickListener{
                    val bundle = Bundle()
                    // A null taskId opens the overspeed screen without a "task_id" entry.
                    data.taskId?.let {
                        bundle.putInt("task_id", it)
                    }
                    // this@TaskDetailActivity is needed because a bare this here refers to the
                    // count.
                    RouterHelper.startActivity(this@TaskDetailActivity, OverSpeedDetailActivity::class.java, bundle)
                }
            }
        }


        // These fields are set for every status, including cancelled tasks.
        lineName?.text = data.lineName
        taskType?.text = lineType
        withBusTeacher?.text = data.teacherName
        withBusDriver?.text = data.driverName
        licensePlateNumber?.text = data.licensePlate
    }


    /**
     * type 1:本次实到学生 2:本次未到达学生 3:未处理学生
     */
    fun goStudent(type: Int, list: List<LineSite>) {
        // Copies the list into an ArrayList because putParcelableArrayList accepts only that type.
        val array = ArrayList<LineSite>()
        array.addAll(list)
        val bundle = Bundle()
        // The type value (1, 2 or 3) tells LineStudentListActivity which student category it
        // received.
        bundle.putInt("student_type", type)
        bundle.putParcelableArrayList("task_student_info", array)
        RouterHelper.startActivity(this, LineStudentListActivity::class.java, bundle)
    }


    /**
     * Parses the time with the shared format and passes its epoch milliseconds to
     * DateUtils.getHourAndMin. An empty input, or any exception while parsing or converting,
     * returns "" instead of failing.
     */
    private fun getGoTime(time: String, format: SimpleDateFormat): String {
        return if (!TextUtils.isEmpty(time)) {
            try {
                val date = format.parse(time)
                val goTime = DateUtils.getHourAndMin(date.time)

                goTime
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
    }
}
