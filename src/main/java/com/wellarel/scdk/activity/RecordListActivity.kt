/*
 * Shows the school bus records as one list, with current trips drawn as map items followed by past
 * trips as text items, and keeps the map items up to date from pushed messages. A load clears all
 * state and fetches the real-time records, then always fetches the history records, whether the
 * first request succeeded or failed. The history step hands a copy of the combined list to the
 * adapter and, when real-time data arrived, asks the server to start pushing and registers a
 * message listener. That listener either patches map items in place or removes itself and reloads
 * everything. The listener is removed in onPause, a reload runs in onResume when map items exist,
 * and pushes are closed in onDestroy.
 */
package com.wellarel.scdk.activity

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.GsonUtil
import com.wellarel.scdk.R
import com.wellarel.scdk.adapter.RecordListAdapter
import com.wellarel.scdk.util.MakingCallUtil
import com.wellarel.scdk.util.MapStatusUtil
import com.wellarel.scdk.util.RealTimeMessageUtil
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TaskIdRequest
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.RealTimeLocation
import com.welverio.smartcampus.common.net.api.response.RealTimeStatus
import com.welverio.smartcampus.common.net.api.response.RecordBean
import com.welverio.smartcampus.common.net.api.response.StationStatus
import com.welverio.smartcampus.common.net.api.response.StudentClock
import com.welverio.smartcampus.common.net.api.response.TrackPoint
import kotlinx.android.synthetic.main.activity_record_list.*

class RecordListActivity : BaseActivity() {

    private val TAG = "RecordListActivity"
    // Receives a fresh copy of recordBeanList on each load, so later clears of that list do not
    // change what is on screen.
    private val recordListAdapter = RecordListAdapter()
    // Combined list, with real-time items first and then history items, rebuilt from empty on
    // every load.
    private val recordBeanList = ArrayList<RecordBean>()
    // Holds the same RecordBean objects as the front of recordBeanList, so index i here is also
    // position i in the list given to the adapter; push handlers use that index to refresh single
    // rows.
    private val mMapBeanList = ArrayList<RecordBean>()
    // Set when the real-time request returns non-null data, even an empty list, and it decides
    // whether pushes are opened after the history load.
    private var hasMapData = false
    // Filled in the same order as mMapBeanList and may hold null ids; it is sent as-is when
    // opening status pushes.
    private val taskIds = ArrayList<Int?>() //待接收消息的tastIds 集合

    // Item kinds stored in each RecordBean; the click handler compares against the adapter's own
    // constants instead.
    private val MAP_TYPE = 1001
    private val TEXT_TYPE = 1002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)
        // initAdapter also installs the swipe-refresh listener; setRealtimeRecord then starts the
        // first load.
        initAdapter()
        setEmptyView()
        setAdapterItemClick()
        setRealtimeRecord()
    }

    private fun initAdapter() {
        recordListAdapter.bindToRecyclerView(record_recycler_view)

        record_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        record_recycler_view.adapter = recordListAdapter

        // Only registers the refresh listener; it does not load anything.
        refreshData()
    }

    private fun setEmptyView() {
        // Shown when the adapter is given an empty list, for example when both requests fail.
        recordListAdapter.setEmptyView(R.layout.record_empty_view, record_recycler_view)
    }

    private fun setRealtimeRecord() {
        // State is cleared at once, while the adapter keeps showing its previous copy until
        // setHistoryRecordList publishes the new list. This prevents entries from doubling when
        // reloads are started by refresh, pushes, resume or the map screen.
        recordBeanList.clear()
        mMapBeanList.clear()
        taskIds.clear()
        hasMapData = false
        // Both the success and error callbacks continue to the history request, so history still
        // shows when the real-time call fails.
        GlobalApiHolder.schoolBusApi.getSchoolBusRealtimeRecord().compose(applyLife())
            .subscribe(BaseSubscriberForUI(refresh_layout, 0,
                {
                    val list = it.data
                    if (list != null) {
                        list.forEachIndexed { index, icardRecord ->
                            val bean = RecordBean(icardRecord, MAP_TYPE, index == 0)
                            recordBeanList.add(bean)
                            mMapBeanList.add(bean)
                            taskIds.add(icardRecord.taskId)
                        }
                        hasMapData = true
                    }
                    setHistoryRecordList()
                },
                {
                    setHistoryRecordList()
                }, false))
    }

    private fun setHistoryRecordList() {
        GlobalApiHolder.schoolBusApi.getSchoolBusRecordList()
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(refresh_layout, 0,
                {
                    val list = it.data
                    list?.forEachIndexed { index, icardRecord ->
                        recordBeanList.add(RecordBean(icardRecord, TEXT_TYPE, index == 0))
                    }
                    recordListAdapter.setNewData(ArrayList(recordBeanList))
                    // Pushes and the listener are set up only after the list is published, so that
                    // row indexes used by the handlers already exist in the adapter.
                    if (hasMapData) {
                        openPush()
                        setMessageNewData()
                    }
                },
                {
                    // On failure, whatever the real-time step produced is still shown.
                    recordListAdapter.setNewData(ArrayList(recordBeanList))
                    if (hasMapData) {
                        openPush()
                        setMessageNewData()
                    }
                }, false))

    }

    private fun refreshData() {
        refresh_layout.setOnRefreshListener {
            // Tells MapStatusUtil about the refresh before reloading.
            MapStatusUtil.setOnActivityStatus(6, null)
            setRealtimeRecord()
        }
    }

    private fun setAdapterItemClick() {
        // Map rows open the map screen, contact rows ask to call the teacher, and every other view
        // type opens the record detail.
        recordListAdapter.onItemDataClickListener = { bean, viewType ->
            when (viewType) {
                recordListAdapter.MAP_TYPE -> {
                    bean?.icardRecord?.let {
                        goMapDetail(it)
                    }
                }
                recordListAdapter.CONTACT_TEACHER_TYPE -> {
                    bean?.icardRecord?.let {
                        showCallPhoneDialog(it)
                    }
                }
                else -> {
                    bean?.icardRecord?.let {
                        goRecordDetail(it)
                    }
                }
            }

        }
    }

    private fun goMapDetail(iCardRecord: IcardRecord) {
        val bundle = Bundle()
        bundle.putParcelable("map_detail_data", iCardRecord)
        // Reloads only when the map screen reports that the list needs refreshing.
        RouterHelper.startActivityForResult(this, RoadwayMapActivity::class.java, { _, refreshList: Boolean ->
            if (refreshList) {
                setRealtimeRecord()
            }
        }, bundle)
    }

    private fun showCallPhoneDialog(data: IcardRecord) {
        // The left button dials and the right one only closes the dialog.
        IOSDialogBuilder(this)
            .title(resources.getString(R.string.contact_the_car_teacher))
            .message("'" + data.licensePlate + "'的" + data.teacherName + "手机号码\n" + data.teacherPhone)
            .leftText("拨打")
            .rightText("取消")
            .leftClick {
                // The string template turns a null phone into the text "null".
                MakingCallUtil.ringUp("${data.teacherPhone}", this)
            }
            .create().show()
    }

    private fun goRecordDetail(childICarInfo: IcardRecord) {
        val bundle = Bundle()
        bundle.putParcelable("record_detail_data", childICarInfo)
        // The result of the detail screen is ignored.
        RouterHelper.startActivityForResult(this, RecordDetailActivity::class.java, { _, _ -> }, bundle)
    }

    private fun setMessageNewData() {
        // Replaces any earlier listener; types other than 5, 6, 8 and 9 are ignored.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener { messageInfo, type ->
            Log.d("RealTimeMessage", " type = $type | message = $messageInfo ")
            when (type) {
                "5" -> { //学生上下车打卡推送
                    val bean: StudentClock? = GsonUtil.gson.fromJson(messageInfo, StudentClock::class.java)
                    val bCode = bean?.exceptionType
                    // For exceptionType 0, a reload happens only when the content mentions getting
                    // off; for 1 it always happens. In both cases the listener is removed first
                    // and is registered again at the end of the reload.
                    if (bCode == 0) {
                        val content = bean?.content ?: ""
                        if (content.contains("下车")) {
                            RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                            setRealtimeRecord()
                        }
                    } else if (bCode == 1) {
                        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                        setRealtimeRecord()
                    }
                }
                "6" -> {  //实时经纬推送
                    // Every map item whose taskId equals the message's taskId gets the new
                    // coordinate, and a null taskId matches items whose taskId is also null.
                    val bean = GsonUtil.gson.fromJson(messageInfo, RealTimeLocation::class.java)
                    if (bean != null) {
                        val trackPoint: TrackPoint? = bean.trackPoint
                        if (trackPoint != null) {
                            val taskId: Int? = bean.taskId
                            mMapBeanList.forEachIndexed { index, recordBean ->
                                if (taskId == recordBean.icardRecord?.taskId) {
                                    recordBean.icardRecord?.carCoordinate = trackPoint.coordinate
                                    // Clearing the cached bitmap and setting refreshSite to false
                                    // lets the adapter tell a position update apart from a
                                    // site-time update.
                                    recordBean.mapBitmap = null
                                    recordBean.refreshSite = false
                                    refreshAdapterItem(index, recordBean)
                                    mMapBeanList[index] = recordBean
                                }
                            }
                        }
                    }
                }
                "8" -> {  //站点预计时间上报
                    // siteStatus is keyed by site id as text. For example, with siteId 12 and
                    // {"12": 300}, expectArriveTime becomes "300", and sites without an entry keep
                    // their old value.
                    val bean = GsonUtil.gson.fromJson(messageInfo, StationStatus::class.java)
                    if (bean != null) {
                        for (i in 0 until mMapBeanList.size) {
                            val recordBean = mMapBeanList[i]
                            val taskId: Int? = bean.taskId
                            if (taskId == recordBean.icardRecord?.taskId) {
                                recordBean.icardRecord?.sites?.let { sites ->
                                    sites.forEach {
                                        val teacherList: Map<String, Long>? = bean.siteStatus
                                        if (teacherList != null && teacherList["${it.siteId}"] != null) {
                                            it.expectArriveTime = teacherList["${it.siteId}"].toString()
                                        }
                                    }
                                    // Set even when no site matched, so the row is still redrawn
                                    // as a site update.
                                    recordBean.refreshSite = true
                                    refreshAdapterItem(i, recordBean)
                                    mMapBeanList[i] = recordBean
                                }
                            }
                        }
                    }
                }
                "9" -> { //行车任务状态信息上报
                    val bean = GsonUtil.gson.fromJson(messageInfo, RealTimeStatus::class.java)
                    if (bean != null) {
                        // Iterates over a copy, because setRealtimeRecord clears mMapBeanList
                        // right away inside this loop; changing the live list during iteration
                        // would throw ConcurrentModificationException.
                        mMapBeanList.toList().forEachIndexed { _, recordBean ->
                            val taskId: Int? = bean.taskId
                            if (taskId == recordBean.icardRecord?.taskId) {
                                val taskStatus: Int? = bean.taskStatus
                                if (taskStatus == 1) { //开始行驶
                                    RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                    setRealtimeRecord()
                                } else if (taskStatus == 2) {//任务结束
                                    RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                    setRealtimeRecord()
                                } else if (taskStatus == 3) {//返回学校
                                    // Only sets the flag, and the row is not refreshed here.
                                    recordBean.isGoBackSchool = true
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 打开推送
     */
    private fun openPush() {
        // Opens status pushes for the collected task ids and position pushes with no arguments;
        // both results are ignored.
        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyStatus(TaskIdRequest(taskIds))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this,
                onNext = {},
                onError = {}))
        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyPosition()
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this,
                onNext = {},
                onError = {}))
    }

    private fun closePush() { //关闭推送
        // Uses applyAsync and a subscriber with no context, since this runs from onDestroy;
        // results are ignored.
        GlobalApiHolder.schoolBusApi.closeSchoolBusNotifyStatus()
            .compose(applyAsync())
            .subscribe(SimpleSubscriber(null, onNext = {}, onError = {}))
        GlobalApiHolder.schoolBusApi.closeSchoolBusNotifyPosition()
            .compose(applyAsync())
            .subscribe(SimpleSubscriber(null, onNext = {}, onError = {}))
    }

    private fun refreshAdapterItem(index: Int, bean: RecordBean) {
        Log.d("RealTimeMessage", "$index - ${bean.icardRecord?.carCoordinate}")
        // Passing the bean as a payload allows a partial rebind of that row instead of a full one.
        recordListAdapter.notifyItemChanged(index, bean)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only if map items were loaded before, which also registers again the listener
        // that onPause removed. On first start the list is still empty because loading is
        // asynchronous, so no second load happens.
        if (mMapBeanList.isNotEmpty()) {
            setRealtimeRecord()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops handling pushes while the screen is not in front.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the server to stop pushing, tells MapStatusUtil, and drops the listener so it no
        // longer refers to this activity.
        closePush()
        MapStatusUtil.setOnActivityStatus(4, null)
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
    }

}
