/*
 * Shows the school bus task history as a list of date rows, each holding a nested list of that
 * day's bus lines. onViewCreated builds the outer adapter, then loads data, then wires
 * pull-to-refresh. getData sends the school id and today's date to the history API and replaces
 * the outer adapter's data with the response. Binding a date row builds a fresh inner adapter for
 * that day's tasks, and tapping a line opens TaskDetailActivity with its task_id.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.GetHistoryTasksRsp
import com.welverio.smartcampus.common.net.api.response.HistoryTask
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//校车--历史任务
class SchoolBusHistoryFragment : BaseFragment() {

    private lateinit var adapter: BaseQuickAdapter<GetHistoryTasksRsp, TaskViewHolder>
    /**
     * Reassigned every time a date row binds, so it points only at the most recently built inner
     * adapter; each nested RecyclerView keeps its own.
     */
    private lateinit var lineAdapter: BaseQuickAdapter<HistoryTask, LineViewHolder>

    /**
     * Shared by getData, to format the request date, and by getWeek, to parse row dates; a row
     * date in another pattern fails to parse and shows no weekday.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_task_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getData, because the success callback calls setNewData on the lateinit
        // adapter.
        initAdapter()
        getData()
        setRefreshData()
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<GetHistoryTasksRsp, TaskViewHolder>(R.layout.item_history_task) {
            override fun convert(helper: TaskViewHolder, item: GetHistoryTasksRsp?) {

                helper.taskTime?.run {
                    // A null date prints as "null" followed by an empty weekday.
                    text = "${item?.date}   ${getWeek(item?.date, formatter)}"
                }

                // The nested list is built only when tasks is non-null.
                item?.tasks?.run {
                    initLineAdapter(helper, this)
                }
            }

            override fun createBaseViewHolder(view: View): TaskViewHolder {
                return TaskViewHolder(view)
            }
        }


        requireView().findViewById<RecyclerView>(R.id.task_record_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@SchoolBusHistoryFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.task_record_recycler_view).adapter = adapter

        // The empty layout is displayed whenever the outer list has no items.
        adapter.setEmptyView(R.layout.task_record_empty_view, requireView().findViewById(R.id.task_record_recycler_view))

    }


    private fun initLineAdapter(helper: TaskViewHolder?, list: List<HistoryTask>) {
        lineAdapter = object : BaseQuickAdapter<HistoryTask, LineViewHolder>(R.layout.item_task_line) {
            override fun convert(helper: LineViewHolder, item: HistoryTask?) {

                // Only lineType 1 gets the second label; any other value, including null, gets the
                // first.
                val lineTypeStr = if (item?.lineType != 1) "(送)" else "(接)"
                helper.tvLineName?.run {
                    text = "${item?.lineName} $lineTypeStr"
                }

                helper.tvLineStatus?.run {
                    // Status codes 0 to 4 each map to a label; a null or unknown code leaves the
                    // text blank.
                    text = when (item?.isDone) {
                        0 -> "执行中"
                        1 -> "已完成"
                        2 -> "已取消"
                        3 -> "返校中"
                        4 -> "未完成"
                        else -> ""
                    }
                }

                // The listener is set again on every bind, so a recycled row opens the item it
                // currently shows.
                helper.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        item?.apply {
                            // Without an id the bundle has no task_id, yet the activity still
                            // starts.
                            id?.run {
                                bundle.putInt("task_id", this.toInt())
                            }
                        }

                        RouterHelper.startActivity(this@SchoolBusHistoryFragment,
                            TaskDetailActivity::class.java,
                            bundle)
                    }

                })

            }

            override fun createBaseViewHolder(view: View): LineViewHolder {
                return LineViewHolder(view)
            }
        }


        // Three separate null-safe calls: if the layout lacks the inner RecyclerView, the adapter
        // is still built and filled but never shown.
        helper?.lineRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@SchoolBusHistoryFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        helper?.lineRecyclerView?.run {
            adapter = lineAdapter
        }
        helper?.lineRecyclerView?.run {
            // Turned off so the inner list does not scroll on its own inside the outer list.
            isNestedScrollingEnabled = false
        }

        lineAdapter.setNewData(list)

    }


    private fun getData() {
        val time = System.currentTimeMillis()
        val dateStr = formatter.format(Date(time))
        // The school id is converted with toInt, and the date sent is the current day at the
        // moment of each request, including every refresh.
        GlobalApiHolder.schoolBusApi.getSchoolBusTaskHistoryList(LoginUser.getSchoolId().toInt(), dateStr)
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout),
                0,
                {
                    // A response with null data leaves the current list unchanged.
                    it.data?.run {
                        adapter.setNewData(this)
                    }
                },
                {},
                false))
    }

    private fun setRefreshData() {
        // Every pull reloads and replaces the whole list.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            this.getData()
        }
    }

    /**
     * Both views are nullable, since findViewById returns null when the item layout lacks the id.
     */
    inner class TaskViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val taskTime: TextView? = itemView.findViewById(R.id.task_time)
        val lineRecyclerView: RecyclerView? = itemView.findViewById(R.id.line_recycler_view)
    }


    inner class LineViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvLineName: TextView? = itemView.findViewById(R.id.tv_line_name)
        val tvLineStatus: TextView? = itemView.findViewById(R.id.tv_line_status)
    }

    /**
     * Returns an empty string for empty input or an unparseable date; otherwise it parses the date
     * to milliseconds and passes them to DateUtils.getWeek.
     */
    private fun getWeek(time: String?, format: SimpleDateFormat): String {

        if (TextUtils.isEmpty(time)) {
            return ""
        }

        try {
            val mTime = format.parse(time).time
            return DateUtils.getWeek(mTime)
        } catch (e: Exception) {
            // unparseable date: no week name
        }

        return ""
    }

}
