/*
 * Shows a paged list of class-work tasks inside the fragment's swipe-to-refresh root, loading
 * pages from GlobalApiHolder.newApi.getClassWorkList with the class id and the "mine" flag taken
 * from the fragment arguments. The lazily built LoadMoreRVAdapter turns each server page of date
 * groups into one flat TaskInfo list, and convert binds every row: date header, images, class
 * tags, submission summary and the edit/delete menu. The adapter must first be touched after the
 * view exists, because building it reads lv. Edits, deletions and the PublishClassWorkEvent reload
 * the list. Submission results, coming back from a child screen or through RefreshHomeWorkEvnet,
 * patch counts on the rows already loaded.
 */
package com.welverio.smartcampus.apps.classwork

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.core.net.RxNetworkObserver

import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.baseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.NetUtil
import com.wellarel.code.utils.getWeekString
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.apps.ReplayFragment
import com.welverio.smartcampus.apps.dynamic.PublishClassWorkEvent
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.event.RefreshHomeWorkEvnet
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.UpdateTaskSubjectReq
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.common.net.api.response.GetTaskListRsp
import com.welverio.smartcampus.common.net.api.response.TaskInfo
import com.welverio.smartcampus.common.net.api.response.TaskSubject
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.SoftInputListener

import io.reactivex.Observable

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.list_item_class_work.view.*

import org.greenrobot.eventbus.Subscribe

import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/*
 * 作用：作业列表
 * 详情：作业列表
 */
class ClassWorkListFragment : BaseFragment() {

    /**
     * The root view returned for the layout is used directly as the SwipeRefreshLayout, so this
     * cast fails if the layout's root element changes; like lv, it is only valid while the view
     * exists.
     */
    val srl get() = view as SwipeRefreshLayout

    /**
     * Uses view!!, so reading this before onViewCreated or after the view is destroyed throws; the
     * adapter's lazy initializer and setLvPadding depend on that.
     */
    val lv get() =
        view!!.findViewById<RecyclerView>(com.wellarel.code.R.id.lv)

    /**
     * Written both by the network observer below and once in onViewCreated, each with its own
     * numeric test on a different source.
     */
    var isWifi = false

    // 是否只查看自己的
    val isMine by lazy {
        // Null when the fragment has no arguments; every check compares with == true, so null
        // behaves like false.
        arguments?.getBoolean("is_mine", false)
    }

    /**
     * A missing or negative id becomes null; null is passed as-is to the list request and also
     * turns on the per-row class-name tags in convert.
     */
    val cid by lazy {
        arguments?.getLong("class_id", -1)?.takeIf { it >= 0 }
    }

    val replayFragment by lazy { ReplayFragment() }

    /**
     * The subscription starts when the fragment object is constructed, before any view exists, and
     * lives until onDestroy disposes it.
     */
    val disposeable = RxNetworkObserver
            .subscribe {
                isWifi = it == 0
            }

    val isParent by lazy {
        LoginUser.isParent()
    }

    /**
     * Lazy Unit value used only for its side effect: the first read, in onResume, shows the
     * spinner and starts loading, and later resumes read the cached result and load nothing.
     */
    val startRefresh by lazy {
        srl.isRefreshing = true
        adapter.startLoad()
    }

    /**
     * Built on first access in onViewCreated; the corner radius is computed once and reused by
     * every bound row, and setLvPadding runs here because lv is available by then.
     */
    val adapter: LoadMoreRVAdapter<TaskInfo, BaseViewHolder> by lazy {
        val radius =
                resources.getDimensionPixelOffset(R.dimen.mid).toFloat()
        setLvPadding()
        object : LoadMoreRVAdapter<TaskInfo, BaseViewHolder>(baseActivity!!, R.layout.list_item_class_work) {

            // Always requests page 1. Each response element is a date group holding a taskDate and
            // its taskInfos, and the groups are flattened in order.
            override fun getRefreshObservable(): Observable<List<TaskInfo>> =
                    getObservable(1, pageSize)
                            .flatMap { t ->
                                val list = arrayListOf<TaskInfo>()
                                // A response that is not OK becomes an error carrying the server
                                // message instead of an empty list, so the adapter's failure
                                // handling runs.
                                if (t.isOk) {
                                    t.data?.let {
                                        for (rsp in it) {
                                            // Groups with null taskInfos are skipped. In a
                                            // non-empty group only the first task is stamped with
                                            // the group's date, so convert shows the header once
                                            // per group: groups X:[t1,t2] and Y:[t3] flatten to
                                            // t1(X date), t2, t3(Y date).
                                            rsp.taskInfos?.also { tms ->
                                                tms.firstOrNull()?.apply { tms.firstOrNull()!!.taskDate = rsp.taskDate }
                                                list.addAll(tms)
                                            }
                                        }
                                    }
                                    Observable.just(list)
                                } else {
                                    Observable.error(Exception(t.responseMessage))
                                }
                            }

            // Same flattening as the refresh path but for the page the adapter asks for, so a date
            // group split across two pages gets its header again on the later page.
            override fun getLoadMoreObservable(pageIndex: Int, pageSize: Int): Observable<List<TaskInfo>> {
                return getObservable(pageIndex, pageSize)
                        .flatMap { t ->
                            val list = arrayListOf<TaskInfo>()
                            if (t.isOk) {
                                t.data?.let {
                                    for (rsp in it) {
                                        rsp.taskInfos?.also { tms ->
                                            tms.firstOrNull()?.apply { tms.firstOrNull()!!.taskDate = rsp.taskDate }
                                            list.addAll(tms)
                                        }
                                    }
                                }
                                Observable.just(list)
                            } else {
                                Observable.error(Exception(t.responseMessage))
                            }
                        }
            }

            override fun convert(holder: BaseViewHolder, item: TaskInfo) {
                // A null taskDate hides the week header; otherwise getDate supplies the day label
                // and the weekday text.
                val visable = if (item.taskDate == null) {
                    View.GONE
                } else {
                    val day = getDate(item.taskDate)
                    holder.itemView.tv_date.text = day.first
                    holder.itemView.tv_week.text = day.second
                    View.VISIBLE
                }
                holder.itemView.ll_week.visibility = visable
                holder.itemView.tv_title.text = item.subjectName
                holder.itemView.tv_content.text = item.taskContent
                holder.itemView.onv.setCornerRadius(radius)
                val images = item.taskImages
                // Only the first image is shown, with the total count passed along so the view can
                // show how many there are.
                if (images != null && images.size > 0) {
                    holder.itemView.onv.visibility = View.VISIBLE
                    holder.itemView.onv.setImage(images.first(), images.size)
                } else {
                    holder.itemView.onv.visibility = View.GONE
                }

                holder.itemView.iv_avatar.loadImage(item.teacherHeadImg, R.drawable.avatar_place_holder)
                holder.itemView.tv_teacher_name.text = item.teacherName
                //未指定班级时显示班级
                if (cid == null) {
                    holder.itemView.tgl.setData(
                            item.classNameList) { view, itemData ->
                        view as TextView
                        view.text = itemData
                    }
                }
                holder.itemView.ivSubject.loadImage(item.subjectIconPath)

                //只有自己的作业列表才有修改科目、删除操作
                if (isMine == true) {
                    val ivMore = holder.itemView.iv_more
                    ivMore.visibility = View.VISIBLE
                    ivMore.setOnClickListener {
                        BottomMenuDialog(
                                context!!,
                                items = arrayOf(
                                        BottomMenuItem(
                                                "更改科目",
                                                resources.getColor(R.color._33),
                                                16F
                                        ),
                                        BottomMenuItem(
                                                "删除",
                                                resources.getColor(R.color._33),
                                                16F
                                        )
                                )
                        ) { _, which ->
                            when (which) {
                                // Change subject: the picker opens with the current subject
                                // preselected, and a confirmed choice is sent with this task's id;
                                // success reloads the whole list rather than patching the row.
                                0 -> {
                                    RouterHelper.startActivityForResult(
                                            this@ClassWorkListFragment, ChooseSubjectActivity2::class.java,
                                            { data, result ->
                                                if (result) {
                                                    data.getParcelableExtra<TaskSubject>("model")?.also {
                                                        GlobalApiHolder.newApi.modifyClassWork(UpdateTaskSubjectReq(it.subjectId, item.taskId))
                                                                .compose(applyLife())
                                                                .subscribe(
                                                                        SimpleSubscriber(
                                                                                context,
                                                                                {
                                                                                    startLoad()
                                                                                },
                                                                                {
                                                                                    showToast(it.message)
                                                                                }
                                                                        )
                                                                )
                                                    }
                                                }
                                            },
                                            Bundle().apply {
                                                putParcelable(
                                                        "model", TaskSubject(
                                                        true, null, item.subjectId,
                                                        item.subjectName
                                                )
                                                )
                                            }
                                    )
                                }

                                // Delete asks once more in a second dialog, and only its single
                                // item (index 0) sends the delete request, followed by a full
                                // reload.
                                1 -> {
                                    //确定删除？
                                    BottomMenuDialog(
                                            context!!,
                                            "确认删除？",
                                            items = arrayOf(
                                                    BottomMenuItem(
                                                            "确定",
                                                            resources.getColor(R.color.red_33),
                                                            16F
                                                    )
                                            )
                                    ) { _, which ->
                                        if (which == 0) {
                                            GlobalApiHolder.newApi.deleteClassWork(item.taskId)
                                                    .compose(applyLife())
                                                    .subscribe(
                                                            SimpleSubscriber(
                                                                    context,
                                                                    {
                                                                        startLoad()
                                                                    },
                                                                    {
                                                                        showToast(it.message)
                                                                    }
                                                            )
                                                    )
                                        }
                                    }
                                            .show()
                                }
                            }
                        }
                                .show()

                    }
                }

                //是否具备动态功能
                if (item.isOnline == 1) {
                    holder.itemView.llSubmit.visible()

                    holder.itemView.llSubmit.setOnClickListener {
                        //跳转界面，传入taskId
                        //监听返回的数据，更新提交人数和头像
                        RouterHelper.startActivityForResult(
                                this@ClassWorkListFragment,
                                SubmitedClassWorkListActivity::class.java,
                                { data, result ->
                                    if (result) {
                                        // The returned commit result overwrites this item's count
                                        // and avatars in place, then only this row is rebound;
                                        // holder.adapterPosition is read when the result arrives,
                                        // not when the row was bound.
                                        data.getParcelableExtra<CommitTaskRsp>("commit_result")?.also {
                                            item.handInParentCount = it.handInParentCount
                                            item.parentHeadImgs = it.parentHeadImgs
                                            notifyItemChanged(holder.adapterPosition)
                                        }
                                    }
                                },
                                Bundle().apply {
                                    item.taskId?.let { putInt("id", it) }
                                    putParcelable(
                                            "task_info",
                                            item
                                    )
                                }
                        )
                    }
                    (item.handInParentCount ?: 0).also { handInParentCount ->
                        if (handInParentCount == 0) {
                            holder.itemView.tv_new_num.visibility = View.GONE//隐藏未批改数
                            holder.itemView.atv.visibility = View.GONE//头像区域隐藏
                            holder.itemView.tv_num.text =
                                    getString(
                                            if (LoginUser.isParent()) {
                                                R.string.tip_first_commit_class_work//第一个交作业
                                            } else {
                                                R.string.tip_no_commit_classwork//暂无提交作业
                                            }
                                    )
                        } else {
                            (item.uncorrectedCount ?: 0).also { uncorrectedCount ->
                                uncorrectedCount.takeIf { it > 0 }?.also {
                                    holder.itemView.tv_new_num.text =
                                            if (it > 9) {
                                                " $it "
                                            } else {
                                                it.toString()
                                            }
                                    holder.itemView.tv_new_num.visibility = View.VISIBLE
                                } ?: let {
                                    holder.itemView.tv_new_num.visibility = View.GONE
                                }
                            }

                            // Avatars only change when the list is non-null; a recycled row whose
                            // item has null avatars keeps the images it showed before.
                            holder.itemView.atv.visibility = View.VISIBLE
                            item.parentHeadImgs?.also {
                                holder.itemView.atv.setData(it) {
                                    it ?: ""
                                }
                            }
                            // Up to five submitters the text states the count directly (3 gives
                            // "3人已交作业"); above five it gets the leading 等, e.g. 8 gives "等8人已交作业",
                            // since only some of the avatars are shown.
                            holder.itemView.tv_num.text =
                                    if (handInParentCount <= 5) {
                                        "${item.handInParentCount}人已交作业"
                                    } else {
                                        "等${handInParentCount}人已交作业"
                                    }
                        }
                    }
                } else {
                    holder.itemView.llSubmit.gone()
                }

                // Runs after the submission block on purpose: on tasks not published by the
                // current user the uncorrected badge is hidden even if a count was set above.
                if (item.isMyPublish != 1) {
                    holder.itemView.tv_new_num.visibility = View.GONE
                }
            }

            override fun getNoDataTipType(): Int = 64
        }
    }

    override fun onGetLayoutId() = R.layout.fragment_moments_list

    /**
     * Binding the adapter here is the first access to it, which builds it while the view, and so
     * lv, exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isWifi = NetUtil.getCurrentNetType(context!!) == 2

        lv.layoutManager = LinearLayoutManager(context)
        lv.adapter = adapter

        // When the soft keyboard closes, nested scrolling is turned back on (API 21 and up only)
        // and the reply fragment is dismissed.
        object : SoftInputListener(view) {
            override fun onSoftInputChanged(isShow: Boolean) {
                if (!isShow) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lv.isNestedScrollingEnabled = true
                    }
                    replayFragment.dismiss()
                }
            }
        }

        adapter
                .setOnItemClickListener { _, _, position ->
                    RouterHelper.startActivity(this@ClassWorkListFragment, ClassWorkDetailActivity::class.java,
                            Bundle().apply {
                                // Hands the whole TaskInfo at that position to the detail screen.
                                putParcelable("model", adapter.getItem(position))
                            })
                }
    }

    /**
     * Reading startRefresh triggers the first load only once; returning to this fragment later
     * does not reload.
     */
    override fun onResume() {
        super.onResume()
        startRefresh
    }

    /**
     * Shared by every getDate call and overwritten by each one.
     */
    val calendar: Calendar = Calendar.getInstance(Locale.CHINA)
    /**
     * Taken when the fragment is constructed, so "today" in the row labels stays that
     * construction-day date while the fragment lives.
     */
    val today = Date()

    fun getObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<GetTaskListRsp>>> {
        return getDataObservable(pageIndex, pageSize)
    }

    /**
     * The last argument sends 1 for the user's own list and 0 otherwise.
     */
    fun getDataObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<GetTaskListRsp>>> {
        return GlobalApiHolder
                .newApi
                .getClassWorkList(
                        cid,
                        pageIndex,
                        pageSize,
                        if (isMine == true) 1 else 0
                )
    }

    /**
     * Adds a bottom gap to the list only when the host activity's app bar is present and hidden;
     * otherwise the existing padding stays.
     */
    fun setLvPadding() {
        // 该视图隐藏时，列表底部留出 normal 间距
        activity?.also {
            if (it.findViewById<View>(R.id.appbar_layout)?.visibility == View.GONE) {
                lv.setPadding(lv.paddingLeft, lv.paddingTop, lv.paddingRight, resources.getDimensionPixelOffset(R.dimen.normal))
            }
        }
    }

    /**
     * Returns the day label and weekday for a "year-month-day time" string, or a pair of empty
     * strings when the input is null or empty.
     */
    fun getDate(date: String?): Pair<String, String> {
        return date?.takeIf { it.isNotEmpty() }?.run {
            // Everything before the first space is kept, so a missing time part leaves the whole
            // string.
            val datePart = substringBefore(" ")
            val sp = datePart.split("-")
            // Resets the shared calendar to midnight of the stored today; milliseconds are not
            // cleared, but both timestamps carry the same value, so the difference is whole days.
            calendar.time = today
            calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0
            )
            val today = calendar.timeInMillis
            // If the date part does not split into exactly three pieces, the calendar stays at
            // today, so the row reads as today with today's weekday; non-numeric pieces make toInt
            // throw.
            if (sp.size == 3) {
                calendar.set(Calendar.YEAR, sp[0].toInt())
                calendar.set(Calendar.MONTH, sp[1].toInt() - 1)
                calendar.set(Calendar.DAY_OF_MONTH, sp[2].toInt())
            }

            val week = getWeekString(calendar.get(Calendar.DAY_OF_WEEK))
            // Whole days between today's midnight and the task date: 0 gives 今天, 1 gives 昨天, and
            // anything else, including future dates that give negatives, shows the month-day text
            // after the year.
            val date = (today - calendar.timeInMillis) / (1000 * 60 * 60 * 24)
            val day = when (date) {
                0L -> "今天"
                1L -> "昨天"
                else -> datePart.substringAfter("-")
            }
            day to week
        } ?: "" to ""
    }

    /**
     * A newly published task refreshes the list, showing the spinner and calling startLoad with
     * true.
     */
    @Subscribe
    fun onEvent(event: PublishClassWorkEvent) {
        srl.isRefreshing = true
        adapter.startLoad(true)
    }

    /**
     * Payloads that are not a CommitTaskRsp are ignored. For a match on taskId the count and
     * avatars are copied into the loaded row, and the whole list is redrawn whether or not a row
     * matched.
     */
    @Subscribe
    fun onEvent(event: RefreshHomeWorkEvnet) {
        (event.any as? CommitTaskRsp)?.apply homwork@ {
            adapter.data.find { it.taskId == this@homwork.taskId }?.apply {
                handInParentCount = this@homwork.handInParentCount
                parentHeadImgs = this@homwork.parentHeadImgs
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stops the network subscription opened at construction before the base class tears down.
     */
    override fun onDestroy() {
        disposeable?.dispose()
        super.onDestroy()

    }

}
