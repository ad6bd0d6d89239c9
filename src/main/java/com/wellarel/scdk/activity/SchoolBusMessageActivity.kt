/*
 * Shows a list of school bus messages and keeps its map items live through push messages. It first
 * loads the realtime ride records and wraps each one as a type 51 message. It then loads the
 * general messages, appends types 4 and 5, and hands the combined list to the adapter. If records
 * were loaded, it turns on server push for their task ids and bus positions and registers a
 * listener. That listener either updates map items in place (coordinates, site arrival times) or
 * reloads everything through setRealtimeRecord (clock exceptions, task closed or paused). The
 * listener is dropped on pause; push is closed on destroy.
 */
package com.wellarel.scdk.activity

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.GsonUtil
import com.wellarel.scdk.R
import com.wellarel.scdk.adapter.SchoolBusMessageAdapter
import com.wellarel.scdk.util.MakingCallUtil
import com.wellarel.scdk.util.MapStatusUtil
import com.wellarel.scdk.util.RealTimeMessageUtil
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TaskIdRequest
import com.welverio.smartcampus.common.net.api.response.GetMessageListRsp
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.RealTimeLocation
import com.welverio.smartcampus.common.net.api.response.RealTimeStatus
import com.welverio.smartcampus.common.net.api.response.StationStatus
import com.welverio.smartcampus.common.net.api.response.StudentClock
import com.welverio.smartcampus.common.net.api.response.TrackPoint
import kotlinx.android.synthetic.main.activity_school_bus_message.*

class SchoolBusMessageActivity : BaseActivity() {

    private val TAG = "SchoolBusMessageActivity"

    private val schoolBusMessageAdapter = SchoolBusMessageAdapter()

    // Combined list given to the adapter. Records are added first and in the same order as in
    // mMapBeanList, so index i in mMapBeanList is also adapter position i; the push handlers rely
    // on this.
    private val dataList: ArrayList<GetMessageListRsp> = arrayListOf()

    // One entry per record, in record order; entries may be null because record.taskId may be
    // null. Sent as a whole to openSchoolBusNotifyStatus.
    private val taskIds: ArrayList<Int?> = arrayListOf()//地图订阅taskId
    private val mMapBeanList = arrayListOf<GetMessageListRsp>()//地图数据
    // Set whenever the record call succeeds with a non-null list, even an empty one, so push may
    // be opened with an empty taskIds list.
    private var hasMapData = false//是否有地图数据

    // The adapter and click routing are set up before the first load, so the data has a bound list
    // to go to.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_bus_message)
        initAdapter()
        initListener()
        setRealtimeRecord()
    }

    private fun initAdapter() {
        schoolBusMessageAdapter.bindToRecyclerView(message_recycler_view)
        message_recycler_view.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        message_recycler_view.adapter = schoolBusMessageAdapter
    }

    // Clears all shared state before reloading, so repeated calls (from onResume, the map result
    // or push events) never duplicate items or task ids. It always chains into setData, whether
    // the call succeeds or fails.
    private fun setRealtimeRecord() {
        dataList.clear()
        mMapBeanList.clear()
        taskIds.clear()
        hasMapData = false

        GlobalApiHolder.schoolBusApi
            .getSchoolBusRealtimeRecord()
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this,
                { icardRecordList ->
                    icardRecordList.data?.run {
                        // Each record becomes a type 51 message, sorted by createTime taken from
                        // taskStartTime. The same object goes into both lists, so later in-place
                        // edits through mMapBeanList also change the item the adapter shows.
                        forEach { record ->
                            GetMessageListRsp().let {
                                it.createTime = record.taskStartTime
                                it.msgType = 51
                                it.icardRecord = record
                                dataList.add(it)
                                mMapBeanList.add(it)
                            }
                            taskIds.add(record.taskId)
                        }
                        hasMapData = true
                    }
                    setData()
                },
                {
                    // On failure hasMapData stays false, so the general messages still load but no
                    // push is opened.
                    setData()
                }
            ))
    }

    // Must run after setRealtimeRecord has filled dataList and hasMapData. Example: 2 records and
    // 3 type 4 messages give 5 items; the map items sit at positions 0 and 1.
    private fun setData() {
        GlobalApiHolder.schoolBusApi
            .getSchoolBusMessage()
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, {
                // A null data list on success adds no message; the records gathered so far are
                // still shown, as in the error branch below.
                it.data?.run {
                    forEach {messageBean->
                        when (messageBean.msgType) {
                            // Only types 4 and 5 are kept; every other type is dropped.
                            4 -> {
                                dataList.add(messageBean)
                            }
                            5 -> {
                                // A type 5 message is kept only if it carries a ride record. It is
                                // then retyped to 52 so the adapter can tell it apart from the
                                // live type 51 items.
                                if (messageBean.icardRecord != null) {
                                    messageBean.msgType =52
                                    dataList.add(messageBean)
                                }
                            }
                        }
                    }
                }
                schoolBusMessageAdapter.setNewData(dataList)
                // Push and the realtime listener are set up only after the list is filled, so
                // position-based refreshes find their items.
                if (hasMapData) {
                    openPush()
                    setMessageNewData()
                }
            }, {
                schoolBusMessageAdapter.setNewData(dataList)
                if (hasMapData) {
                    openPush()
                    setMessageNewData()
                }
            }))
    }

    // Routes each adapter click by item type; the subType picks the action within a type, and any
    // other type does nothing.
    private fun initListener() {
        schoolBusMessageAdapter.onItemTypeClickListener = { type, subType, messageBean ->
            when (type) {
                schoolBusMessageAdapter.STUDENTS_CLOCK_MAP -> {
                    goMap(subType, messageBean)
                }
                schoolBusMessageAdapter.STUDENTS_CLOCK_TEXT -> {
                    goRecord(messageBean)
                }
                schoolBusMessageAdapter.SCHOOL_BUS_FACE_TYPE -> {
                    goFace(subType)
                }

            }
        }
    }

    /**
     *  进入地图
     */
    private fun goMap(subType: Int, messageBean: GetMessageListRsp?) {
        when (subType) {
            // The call dialog opens only if the message has a ride record; a null record does
            // nothing.
            schoolBusMessageAdapter.MAP_PHONE_TYPE -> {
                messageBean?.icardRecord?.run {
                    showCallPhoneDialog(this)
                }
            }
            schoolBusMessageAdapter.MAP_DETAIL_TYPE -> {
                messageBean?.let {
                    goToRoadMap(it)
                }
            }
        }
    }


    /**
     *  进入点名记录
     */
    private fun goRecord(messageBean: GetMessageListRsp?) {
        val bundle = Bundle()
        // The record may be null here, and it is passed on as is.
        bundle.putParcelable("record_detail_data", messageBean?.icardRecord)
        RouterHelper.startActivity(this, RecordDetailActivity::class.java, bundle)
    }

    private fun goFace(subType: Int) {
        // subType 0 opens the face manager route; any other value opens the activation center.
        if (subType == 0) {
            RouterHelper.startActivity(this, "my_face_manager", null)
        } else {
            RouterHelper.startActivity(this, "activation_center", null)
        }

    }

    /**
     *  弹出联系跟车老师电话的窗口
     */
    private fun showCallPhoneDialog(icardRecord: IcardRecord) {
        // The left button dials the teacher's number through MakingCallUtil, and the right button
        // only cancels.
        IOSDialogBuilder(this)
            .title("${resources.getString(R.string.contact_the_car_teacher)}")
            .message(
                "'${icardRecord.licensePlate}'的${icardRecord.teacherName}" +
                        "手机号码\n${icardRecord.teacherPhone}"
            )
            .leftText("拨打")
            .rightText("取消")
            .leftClick {
                MakingCallUtil.ringUp(
                    icardRecord.teacherPhone.toString(), this
                )
            }
            .create()
            .show()
    }


    private fun goToRoadMap(messageBean: GetMessageListRsp?) {
        val bundle = Bundle()
        bundle.putParcelable("map_detail_data", messageBean?.icardRecord)
        // The whole list reloads only when the map screen returns with isOk.
        RouterHelper.startActivityForResult(this, RoadwayMapActivity::class.java,{ intent, isOk ->
            if (isOk){
                setRealtimeRecord()
            }
        },bundle)

    }


    /**
     * 监听实时推送消息，按消息类型刷新列表数据
     */
    private fun setMessageNewData() {
        // Push type codes arrive as strings. Types other than 5, 6, 8 and 9 are ignored, as are
        // payloads that parse to null.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener { data, type ->

            Log.d("RealTimeMessage", "message = $data | type = $type")

            when (type) {
                "5" -> {//收到点名消息（上下车）
                    GsonUtil.gson.fromJson(data, StudentClock::class.java)?.run {
                        when (exceptionType) {
                            0 -> {//漏刷
                                when (this.content?.contains("下车")) {
                                    true -> {
                                        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                        setRealtimeRecord()
                                    }
                                }
                            }
                            1 -> {//多刷
                                RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                setRealtimeRecord()
                            }
                        }
                    }
                }
                "6" -> {//收到坐标消息
                    val realTimeLocation = GsonUtil.gson.fromJson(
                        data,
                        RealTimeLocation::class.java
                    )
                    if (realTimeLocation != null) {
                        val trackPoint: TrackPoint? = realTimeLocation.trackPoint
                        if (trackPoint != null) {
                            val taskId: Int? = realTimeLocation.taskId
                            // Every record whose taskId matches gets the new car coordinate, with
                            // mapBitmap reset to null and refreshSite to false, before it is
                            // redrawn. A null taskId in the message matches records whose own
                            // taskId, or whole record, is null.
                            for (i in mMapBeanList.indices) {
                                val recordBean = mMapBeanList[i]
                                if (taskId == recordBean
                                        .icardRecord
                                        ?.taskId
                                ) {
                                    recordBean.icardRecord?.apply { this.carCoordinate = trackPoint.coordinate }

                                    recordBean.mapBitmap = null
                                    recordBean.refreshSite = false
                                    refreshAdapterItem(i, recordBean)
                                    mMapBeanList[i] = recordBean
                                }
                            }
                        }
                    }
                }
                "8" -> {//收到站点状态消息
                    // A station status is applied to every record with the same taskId.
                    val siteStatus = GsonUtil.gson.fromJson(
                        data,
                        StationStatus::class.java
                    )
                    if (siteStatus != null) {
                        for (i in mMapBeanList.indices) {
                            val recordBean = mMapBeanList[i]
                            if (siteStatus
                                    .taskId == recordBean
                                    .icardRecord
                                    ?.taskId
                            ) {
                                // If the record or its sites list is null, that item is neither
                                // changed nor refreshed.
                                recordBean
                                    .icardRecord
                                    ?.sites
                                    ?.let {
                                        // siteStatus is looked up by the site id as a string, and
                                        // only sites found there get a new expectArriveTime.
                                        // Example: with a map holding only key "12", sites 12 and
                                        // 13 update just site 12. refreshSite is set to true after
                                        // the loop over the sites.
                                        for (site in it) {
                                            if (siteStatus.siteStatus?.get(site.siteId.toString()) != null) {
                                                site.expectArriveTime = siteStatus
                                                    .siteStatus?.get(site.siteId.toString()).toString()
                                            }
                                        }
                                        recordBean.refreshSite = true

                                        refreshAdapterItem(i, recordBean)

                                        mMapBeanList[i] = recordBean
                                    }
                            }
                        }
                    }
                }
                "9" -> {//收到任务状态
                    val realTimeStatus = GsonUtil.gson.fromJson(
                        data,
                        RealTimeStatus::class.java
                    )
                    // Only taskStatus 1 (closed) and 2 (paused) cause a reload; other statuses
                    // leave the list as it is.
                    if (realTimeStatus != null) {
                        // setRealtimeRecord() clears mMapBeanList, so stop iterating after it
                        loop@ for (i in mMapBeanList.indices) {
                            val recordBean = mMapBeanList[i]
                            if (realTimeStatus
                                    .taskId == recordBean
                                    .icardRecord
                                    ?.taskId
                            ) {
                                when (realTimeStatus.taskStatus) {
                                    1 -> {//关闭

                                        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                        setRealtimeRecord()
                                        break@loop
                                    }
                                    2 -> {//暂停
                                        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
                                        setRealtimeRecord()
                                        break@loop
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

    }


    // Status push is scoped to the loaded task ids, while position push takes no argument. Both
    // responses are ignored.
    private fun openPush() {

        //开启推送任务状态
        GlobalApiHolder.schoolBusApi
            .openSchoolBusNotifyStatus(TaskIdRequest(taskIds))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, {}, {}))
        //开启推送坐标
        GlobalApiHolder.schoolBusApi
            .openSchoolBusNotifyPosition()
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, {}, {}))
    }


    // Called from onDestroy, so the subscribers are given no activity and use applyAsync instead
    // of applyLife.
    private fun closePush() {//关闭推送
        //关闭推送任务状态
        GlobalApiHolder.schoolBusApi
            .closeSchoolBusNotifyStatus()
            .compose(applyAsync())
            .subscribe(SimpleSubscriber(null, {}, {}))
        //关闭推送坐标
        GlobalApiHolder.schoolBusApi
            .closeSchoolBusNotifyPosition()
            .compose(applyAsync())
            .subscribe(SimpleSubscriber(null, {}, {}))
    }


    // position is an index in mMapBeanList, used as an adapter position because of the ordering
    // kept in dataList. The bean is passed as the change payload.
    private fun refreshAdapterItem(position: Int, recordBean: GetMessageListRsp) {
        Log.d("RealTimeMessage", "${position} - ${recordBean.icardRecord?.carCoordinate}")
        schoolBusMessageAdapter.notifyItemChanged(position, recordBean)
    }


    override fun onResume() {
        super.onResume()
        // On the first resume mMapBeanList is still empty, so the load started in onCreate is not
        // repeated. Later resumes reload only if records were shown before.
        if (!mMapBeanList.isNullOrEmpty()) {
            setRealtimeRecord()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the listener is dropped here; push stays open until onDestroy, and a reload in
        // onResume registers the listener again.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Push is closed before the listener is cleared and before status 4 is passed to
        // MapStatusUtil.
        closePush()
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
        MapStatusUtil.setOnActivityStatus(4)
    }
}
