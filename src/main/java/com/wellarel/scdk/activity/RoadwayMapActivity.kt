/*
 * Shows one school-bus trip on a map, along with a pull-up panel of trip details, for the boarding
 * record passed in the intent under "map_detail_data". onCreate sets up the views and the map,
 * then getData fills the panel and requests the running task. That response draws the station
 * markers, the planned route and the track so far, and then calls openPush to work out where the
 * bus is relative to the child's destination station. After that, real-time messages arrive
 * through the RealTimeMessageUtil listener, which is registered in onResume and cleared in
 * onPause. Those messages extend the track, update station times or close the screen with
 * RESULT_OK. The station list in mLineStatus is filled only by the running-task response, so the
 * status logic in openPush and in type "8" messages depends on that response arriving first.
 */
package com.wellarel.scdk.activity

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.trace.LBSTraceClient
import com.amap.api.trace.TraceListener
import com.amap.api.trace.TraceLocation
import com.wellarel.amapcommons.drive.DriveRouteResponse
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.asyncTask
import com.wellarel.scdk.R
import com.wellarel.scdk.util.LineColor
import com.wellarel.scdk.util.MakingCallUtil
import com.wellarel.scdk.util.RealTimeMessageUtil
import com.wellarel.scdk.view.NBPullUpDragLayout
import com.wellarel.xcdkdevice.utils.amap.AMapTraceRouteHelper
import com.wellarel.xcdkdevice.utils.amap.parseLatLng
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TaskIdRequest
import com.welverio.smartcampus.common.net.api.response.BeingIcarInfo
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.LineSite
import com.welverio.smartcampus.common.net.api.response.LineTask
import com.welverio.smartcampus.common.net.api.response.OpenPushSitesStatusRsp
import com.welverio.smartcampus.common.net.api.response.RealTimeLocation
import com.welverio.smartcampus.common.net.api.response.RealTimeStatus
import com.welverio.smartcampus.common.net.api.response.SiteStatus
import com.welverio.smartcampus.common.net.api.response.StationStatus
import com.welverio.smartcampus.common.net.api.response.StudentClock
import com.welverio.smartcampus.common.net.api.response.TrackPoint

import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import unnamed.gone
import unnamed.loadAvatar
import unnamed.visible

/**
 * 返校详情
 */
class RoadwayMapActivity : BaseActivity() {

    /**
     * Views looked up once in initView; all are nullable and used through safe calls, so code that
     * runs before initView does nothing to the UI.
     */
    private var schoolBusInfoLayout: LinearLayout? = null
    private var schoolBusInfo: TextView? = null
    private var detailSchoolBusInfo: TextView? = null
    private var contactTeacherLayout: CardView? = null
    private var roadDetailTBar: TitleBar? = null
    private var detailSchoolBusSubInfo: TextView? = null
    private var roadwayName: TextView? = null
    private var startingTime: TextView? = null
    private var boardingLocation: TextView? = null
    private var withBusTeacher: TextView? = null
    private var withBusDriver: TextView? = null
    private var licensePlateNumber: TextView? = null
    private var recordTime: TextView? = null
    private var recordPic: ImageView? = null
    private var recordLayout: RelativeLayout? = null
    /**
     * Its lifecycle is forwarded by hand in onCreate, onResume, onPause, onDestroy and
     * onSaveInstanceState, as the map SDK's MapView requires.
     */
    private var mapView: MapView? = null

    /**
     * 车道线路颜色
     */
    var lineColor: String? = ""
    /**
     * Set to true only when setClockData receives data; while it is false, each expansion of the
     * pull-up panel requests the boarding record again.
     */
    private var hasChildRecord: Boolean = false
    /**
     * 底部信息展开
     */
    private var openBottomView: Boolean = false
    /**
     * Taken from mapView in initView; every later use goes through a safe call, so map drawing is
     * silently skipped if the view has no map.
     */
    var aMap: AMap? = null
    /**
     * Created only by startLocation, which runs when the running task has no sites; it is
     * destroyed in onDestroy.
     */
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * The single bus-position marker; both drawing paths remove the old marker before adding a new
     * one, so at most one bus icon is on the map.
     */
    private var mMarker: Marker? = null
    /**
     * Stays 0 unless the record carries a taskId; real-time messages are handled only when their
     * taskId equals this value.
     */
    private var mTaskId: Int = 0
    private var iCardRecord: IcardRecord? = null
    /**
     * Every track point drawn so far, in arrival order; it is only appended to here, so the
     * polyline is redrawn with the whole trip on each update.
     */
    private val mLatLngList: ArrayList<LatLng> = ArrayList()
    private var mTraceClient: LBSTraceClient? = null
    /**
     * Stations in the order the server returns them; index 0 is treated as the school and the last
     * index as the terminal, and the status handlers write expectArriveTime into these same
     * objects.
     */
    private val mLineStatus: ArrayList<LineSite> = ArrayList()
    private var schoolSite: LineSite? = null
    /**
     * The site whose id equals the record's destinationLineSiteId; it stays null if no site
     * matches.
     */
    private var myStation: LineSite? = null
    private val traceHelper by lazy { AMapTraceRouteHelper(this) }
    /**
     * Parses taskStartTime strings of the form yyyy-MM-dd HH:mm:ss in getGoTime.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /*** 鹰眼实时渲染 */
    private var tracedPolyline: Polyline? = null
    private val mTraceLocations: ArrayList<TraceLocation> = ArrayList()
    /**
     * Scratch buffer for incoming track points; each draw path clears it after handing it to
     * noCorrectLineToMap.
     */
    private val mTrackPoints: ArrayList<TrackPoint> = ArrayList()
    /**
     * Latest live point from a type "6" message; realTimeFillPoint appends it after the fetched
     * gap points so the line ends at the bus's current position.
     */
    private var lastTrackPoint: TrackPoint? = null
    /**
     * Order number of the previous live point; a jump of more than 1 from it triggers a gap fill.
     */
    private var lastOrder: Int? = null

    /**
     * Receives results from queryProcessedTrace in startTrace; only onFinished draws, appending
     * the corrected points through realTimeLineToMap, and failures are just logged.
     */
    private val mTraceListener = object : TraceListener {
        override fun onRequestFailed(lineId: Int, message: String?) {
            LogUtil.d(this@RoadwayMapActivity, message)
        }

        override fun onFinished(lineId: Int, locations: MutableList<LatLng>?, distance: Int, waitingTime: Int) {
            locations?.let { realTimeLineToMap(it) }
        }

        override fun onTraceProcessing(lineId: Int, index: Int, points: MutableList<LatLng>?) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roadway_map)

        // initView must come first because getData's callbacks draw on aMap and write to the
        // views.
        initView(savedInstanceState)
        initListener()
        // 设置上拉布局
        settingPullUpLayout()
        getData()
    }

    /**
     * 初始化布局
     */
    private fun initView(savedInstanceState: Bundle?) {
        schoolBusInfoLayout = findViewById(R.id.school_bus_info_layout)
        schoolBusInfo = findViewById(R.id.school_bus_info)
        detailSchoolBusInfo = findViewById(R.id.detail_school_bus_info)
        contactTeacherLayout = findViewById(R.id.contact_teacher_layout)
        roadDetailTBar = findViewById(R.id.roadway_detail_title_bar)
        detailSchoolBusSubInfo = findViewById(R.id.school_bus_sub_info)

        roadwayName = findViewById(R.id.roadway_name)
        startingTime = findViewById(R.id.starting_time)
        boardingLocation = findViewById(R.id.boarding_location)
        withBusTeacher = findViewById(R.id.with_bus_teacher)
        withBusDriver = findViewById(R.id.with_bus_driver)
        licensePlateNumber = findViewById(R.id.license_plate_number)
        recordTime = findViewById(R.id.record_time)
        recordPic = findViewById(R.id.record_pic)
        recordLayout = findViewById(R.id.record_layout)

        // 获取地图控件引用
        mapView = findViewById(R.id.map_view)
        // The MapView gets the saved state before its map is read below, following the SDK's
        // lifecycle contract.
        mapView?.onCreate(savedInstanceState)
        // Keeps an existing map instance rather than fetching it again.
        if (aMap == null) {
            aMap = mapView?.map
        }
        // 禁止像平常地图那样旋转
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        // 隐藏缩放按钮
        aMap?.uiSettings?.isZoomControlsEnabled = false
        /*** 轨迹纠偏 */
        mTraceClient = LBSTraceClient.getInstance(this)
    }

    /**
     * 添加监听
     */
    private fun initListener() {
        // Tapping the teacher row and tapping the contact card both open the same call dialog.
        withBusTeacher?.setOnClickListener {
            showCallPhoneDialog()
        }
        contactTeacherLayout?.setOnClickListener {
            showCallPhoneDialog()
        }
    }

    /**
     * 获取数据
     */
    private fun getData() {
        // 获取跳转传参
        iCardRecord = intent.getParcelableExtra<IcardRecord>("map_detail_data")
        // With no record in the intent, the panel and the clock request are skipped, but
        // getRunningDetail still runs, with a null taskId.
        iCardRecord?.let {
            if (it.taskId != null) mTaskId = it.taskId!!
            setBottomViewData()
            setClockData(it.taskId?.toLong(), it.studentUid?.toLong())
        }
        getRunningDetail()
    }

    /**
     * 设置上拉布局
     */
    private fun settingPullUpLayout() {
        // A true state is taken to mean the panel is open: the summary strip is hidden, and
        // openBottomView makes setRefreshBottomView ignore updates until the panel is closed
        // again.
        findViewById<NBPullUpDragLayout>(R.id.pull_up_layout).setMOnStateListener { state ->
            if (state) {
                schoolBusInfoLayout?.gone()
                // Lazily retries the boarding-record fetch on each opening until one succeeds.
                if (!hasChildRecord) {
                    iCardRecord?.let { setClockData(it.taskId?.toLong(), it.studentUid?.toLong()) }
                }
                openBottomView = true
            } else {
                schoolBusInfoLayout?.visible()
                openBottomView = false
            }
        }
        findViewById<NBPullUpDragLayout>(R.id.pull_up_layout).setMScrollChangeListener {
        }
        findViewById<NBPullUpDragLayout>(R.id.pull_up_layout).settingUpAndDownRatio(6, 6)
        findViewById<NBPullUpDragLayout>(R.id.pull_up_layout).setSlipSensitivity(5f)
    }

    /**
     * 获取返校详情运行中的校车实时状态
     */
    private fun getRunningDetail() {
        // The response drives all initial drawing; any other failure in this call is swallowed by
        // the empty error callback.
        GlobalApiHolder.schoolBusApi.getSchoolBusRunningDetail(iCardRecord?.taskId)
                .compose(applyLife<ResultModel<LineTask>>())
                .subscribe(SimpleSubscriber(this, { resultModel: ResultModel<LineTask> ->
                    val lineTask = resultModel.data
                    lineTask?.let {
                        // With sites, the colour is stored both in LineColor and in lineColor
                        // before the markers are drawn; without sites, the device location is used
                        // only to centre the camera.
                        if (lineTask.sites != null) {
                            LineColor.setLineColor(lineTask.lineColor)
                            lineColor = lineTask.lineColor
                            addMarkAndPolylineToMap(lineTask.sites!!, lineTask.lineColor)
                        } else {
                            startLocation()
                        }
                        lineTask.rotePlanning?.let { roadProgramme(it) }
                        val lineStatus = lineTask.lineCars
                        // Only the first car's stored track is drawn; other cars in lineCars are
                        // ignored.
                        if(lineStatus != null && lineStatus.isNotEmpty()) {
                            val trackPoints = lineStatus[0].trackPoints
                            trackPoints?.let {
                                noCorrectLineToMap(it)
                            }
                        }
                        // Called only after addMarkAndPolylineToMap has filled mLineStatus, which
                        // openPush walks to match site ids.
                        openPush()
                    }
                    // Runs even when the response has no data, so live messages are still handled.
                    setMessageNewData()
                }, {
                }))
    }

    /**
     * @param latLngs LatLng
     * 绘制实时折线
     */
    private fun realTimeLineToMap(latLngs: MutableList<LatLng>) {
        mLatLngList.addAll(latLngs)
        BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_alr)
        // Only the last point gets a marker, using the school-bus icon; the options built for the
        // earlier points are not added to the map.
        for (i in 0 until latLngs.size) {
            val options = MarkerOptions()
            options.position(latLngs[i])
            if (i == latLngs.size - 1) {
                mMarker?.remove()
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_school_bus_loc)))
                mMarker = aMap?.addMarker(options)
            }
        }
        drawTracedLine()
    }

    private fun drawTracedLine() {
        // The colour is applied only when the polyline is created, so a lineColor that arrives
        // later does not recolour an existing line; the string must be in a form Color.parseColor
        // accepts, such as #RRGGBB.
        if (tracedPolyline == null) {
            val polylineOptions = PolylineOptions().width(20f)
            if (!TextUtils.isEmpty(lineColor)) polylineOptions.color(Color.parseColor(lineColor))
            tracedPolyline = aMap?.addPolyline(polylineOptions)
        }
        // setPoints replaces the line's points with the full accumulated list rather than adding a
        // segment.
        tracedPolyline?.setPoints(mLatLngList)
        // The raised z-index keeps the travelled track above overlays that use a lower z-index.
        tracedPolyline?.zIndex = 2f
    }

    /***
     * 非纠偏折线
     *  @param trackPoints MutableList<TrackPoint>
     */
    private fun noCorrectLineToMap(trackPoints: List<TrackPoint>) {
        for (i in 0 until trackPoints.size) {
            val options = MarkerOptions()
            // Coordinates are "longitude,latitude", so index 1 is the latitude; for example,
            // "113.9,22.5" becomes LatLng(22.5, 113.9). Points with a null coordinate are skipped.
            val point = trackPoints[i].coordinate?.split(",")
            if (point != null) {
                val latLng = LatLng(point[1].toDouble(), point[0].toDouble())
                options.position(latLng)
                // The last point gets the car icon, and the camera recentres on it at the current
                // zoom, or at 18 when the map reports no camera position.
                if (i == trackPoints.size - 1) {
                    mMarker?.remove()
                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_car_loc)))
                    mMarker = aMap?.addMarker(options)
                    aMap?.apply {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, cameraPosition?.zoom ?: 18f))
                    }
                }
                // Every parsed point is appended, including the last one, so the line reaches the
                // bus marker.
                mLatLngList.add(latLng)

            }
        }
        drawTracedLine()
    }

    /***
     * @param lineStatus MutableList<LineSite>
     * 把站点标记点绘制到地图上
     */
    private fun addMarkAndPolylineToMap(lineStatus: List<LineSite>, lineColor: String?) {
        // Sites are appended to mLineStatus, not swapped in, so the list's order and indices
        // follow this response.
        mLineStatus.addAll(lineStatus)
        val latLngs = ArrayList<LatLng>()
        var markerOptionlst = ArrayList<MarkerOptions>()
        val roadwayId = iCardRecord?.destinationLineSiteId
        for (i in 0 until lineStatus.size) {
            if (roadwayId == lineStatus[i].id) myStation = lineStatus[i]
            // The first site doubles as the school site used by the status handlers.
            if (i == 0) schoolSite = lineStatus[i]
            // 创建标记点
            val options = MarkerOptions()
            val icon: Int
            // With three sites, index 0 gets the start icon, index 2 the terminal icon and index 1
            // the station icon; a lone site is treated as the start.
            if (i == 0) {
                icon = R.mipmap.ic_loc_start
            } else if (i == lineStatus.size - 1) {
                icon = R.mipmap.ic_loc_ternimal
            } else {
                // 添加站点标记点
                icon = R.mipmap.station_icon
            }
            val lineSiteCoordinate = lineStatus[i].coordinate

            // A site whose coordinate parseLatLng cannot parse gets no marker, but it stays in
            // mLineStatus for status matching.
            val lineCoordinate = parseLatLng(lineSiteCoordinate)
            lineCoordinate?.let {
                options.position(it).title(lineStatus[i].siteName).icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(resources, icon)))
                markerOptionlst.add(options)
                latLngs.add(it)
            }
        }
        // The true flag passed to addMarkers moves the camera to take in the markers it adds.
        aMap?.addMarkers(markerOptionlst, true)
    }


    /**
     * 拨打电话弹窗
     */
    private fun showCallPhoneDialog() {
        // The message text is built from the record's plate, teacher name and phone, and the left
        // button places the call.
        IOSDialogBuilder(this)
                .title(resources.getString(R.string.contact_the_car_teacher))
                .message("'" + iCardRecord?.licensePlate + "'的" + iCardRecord?.teacherName + "手机号码\n" + iCardRecord?.teacherPhone)
                .leftText("拨打").rightText("取消")
                .leftClick {
                    MakingCallUtil.ringUp(iCardRecord?.teacherPhone.toString(), this)
                }
                .create().show()
    }

    /**
     * 设置乘车记录
     * @param taskId
     */
    private fun setClockData(taskId: Long?, studentUid: Long?, entranceType: Int? = 1) {
        // entranceType defaults to 1; on success the panel is redrawn with the clock time and
        // photo, and failures are ignored.
        GlobalApiHolder.schoolBusApi.getSchoolBusRecordICarInfo(taskId, studentUid, entranceType)
                .compose(applyLife<ResultModel<BeingIcarInfo>>())
                .subscribe(SimpleSubscriber(null, { icarInfoResult: ResultModel<BeingIcarInfo> ->
                    icarInfoResult.data?.run {
                        hasChildRecord = true
                        setBottomViewData(this)
                    }
                }, {
                }))
    }


    /**
     * 打开推送获取学生目标站点状态信息和校巴实时位置信息
     */
    private fun openPush() {
        // The request asks for status only for this screen's task; list[0] of the response is
        // taken to belong to it.
        val tasks = arrayListOf(mTaskId)
        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyStatus(TaskIdRequest(tasks))
                .compose(applyLife<ResultModel<List<OpenPushSitesStatusRsp>>>())
                .subscribe(SimpleSubscriber(this, { result: ResultModel<List<OpenPushSitesStatusRsp>> ->
                    val list = result.data
                    if (list != null && list.isNotEmpty()) {
                        var status = false
                        val destStationId = iCardRecord?.destinationLineSiteId
                        var destStationTime: Long? = null
                        var myStationPos = 0
                        var mySchoolPos = 0
                        // A value of -1 means the bus has passed the site and 0 means it is at the
                        // site; any other value is passed to DateUtils.getHourAndMin as a time.
                        // mySchoolPos ends at the last index marked -1 or 0, which is the furthest
                        // site the bus has reached.
                        for ((index, site) in mLineStatus.withIndex()) {
                            val date = list[0].siteStatus?.get(site.id.toString())
                            if (date != null) {
                                site.expectArriveTime = date.toString()
                                if (date == -1L) {
                                    mySchoolPos = index
                                    // The trip counts as finished only when the terminal site
                                    // itself is marked -1.
                                    if (index == mLineStatus.size - 1) {
                                        status = true
                                    }
                                }
                                if (date == 0L) {
                                    mySchoolPos = index
                                }
                                if (site.id == destStationId) {
                                    destStationTime = date
                                    myStationPos = index
                                }
                            }
                        }
                        var bottomViewInfo = ""
                        var subViewInfo = ""
                        // Once finished, the first site's value decides the text: "0" gives the
                        // arrived-at-school label, a time gives an expected-arrival line, and "-1"
                        // leaves the panel unchanged.
                        if (status) {// 校车已到校
                            if (mLineStatus.isNotEmpty()) {
                                val firstStation = mLineStatus[0]
                                when (firstStation.expectArriveTime) {
                                    "0" -> setRefreshBottomView("校车已到校", "")
                                    "-1" -> {
                                    }
                                    else -> firstStation.expectArriveTime?.let { time ->
                                        setRefreshBottomView("校车未到校", "返校中,预计" + DateUtils.getHourAndMin(time.toLong()) + "到达")
                                    }
                                }
                            }
                        } else {
                            // If the destination site has no value in the response, both strings
                            // stay empty and the panel is cleared.
                            if (destStationTime != null) { // 非已到校状态，判断孩子是否还待校
                                val stationTime = destStationTime!!
                                // 更新站点实时时间
                                myStation?.expectArriveTime = stationTime.toString()
                                bottomViewInfo = when (stationTime) {
                                    0L -> "校车已到站"
                                    -1L -> "校车已过站"
                                    else -> {
                                        // For sites valued [-1, -1, 0, t, t] with the destination
                                        // at index 4, mySchoolPos is 2 and myStationPos is 4, so
                                        // the text reads two stations away, followed by the
                                        // formatted time t.
                                        subViewInfo = "距离您" + (myStationPos - mySchoolPos) + "站," + "预计" + stationTime.toLong().let { DateUtils.getHourAndMin(it) } + "到达"
                                        "校车未到站"
                                    }
                                }
                            }
                            setRefreshBottomView(bottomViewInfo, subViewInfo)
                        }
                    }
                }, {
                }))

        // Separately turns on position pushes; the response body is ignored.
        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyPosition()
                .compose(applyLife<ResultModel<String>>())
                .subscribe(SimpleSubscriber(this, { _: ResultModel<String> -> }, {}))

    }

    /**
     * 关闭推送获取学生目标站点状态信息,校巴实时位置信息
     */
    private fun closePush() {
        // Issued from onDestroy, so it is composed with applyAsync rather than the applyLife used
        // by the other requests, and it has no context.
        GlobalApiHolder.schoolBusApi.closeSchoolBusNotifyPosition()
                .compose(applyAsync<ResultModel<String>>())
                .subscribe(SimpleSubscriber(null, { _: ResultModel<String> -> }, {}))
    }


    /**
     * 实时补齐点
     */
    private fun realTimeFillPoint(taskId: Long?, startOrder: Int, endOrder: Int) {
        // Fetches the stored points between the two order numbers, then appends lastTrackPoint so
        // the drawn line ends at the live position; for example, a jump from order 10 to 14
        // requests 10 to 14.
        GlobalApiHolder.schoolBusApi.getSchoolBusTaskTrack(taskId, startOrder, endOrder)
                .compose(applyLife<ResultModel<List<TrackPoint>>>())
                .subscribe(SimpleSubscriber(null, { resultModel: ResultModel<List<TrackPoint>> ->
                    resultModel.data?.let {
                        mTrackPoints.addAll(it)
                        lastTrackPoint?.apply {
                            mTrackPoints.add(lastTrackPoint!!)
                        }
                        noCorrectLineToMap(mTrackPoints)
                        // Clearing the buffer keeps fetched points from being drawn a second time
                        // on the next live update.
                        mTrackPoints.clear()
                    }
                }, {
                }))
    }

    /**
     * 设置outView数据
     */
    private fun setBottomViewData(beingIcarInfo: BeingIcarInfo? = null) {
        // Called once without clock info from getData, then again with it after setClockData
        // succeeds; the record fields are rewritten each time.
        roadwayName?.text = iCardRecord?.lineName
        // The boarding-record row is shown only when the clock info has a createTime.
        if (beingIcarInfo?.createTime != null) {
            val recordTime = beingIcarInfo.createTime
            recordTime?.let {
                recordLayout?.visible()
                this.recordTime?.text = DateUtils.getHourAndMin(recordTime!!)
                recordPic?.loadAvatar(beingIcarInfo.img)
            }
        }
        // An empty or unparseable start time yields an empty string.
        startingTime?.text = getGoTime(iCardRecord?.taskStartTime, format)
        boardingLocation?.text = getStationName(iCardRecord?.destinationLineSiteId)
        withBusTeacher?.text = " 联系跟车教师 | " + iCardRecord?.teacherName
        withBusDriver?.text = iCardRecord?.driverName
        licensePlateNumber?.text = iCardRecord?.licensePlate

    }

    /**
     * 根据站点id获取站点名称
     */
    private fun getStationName(destStationId: Int?): String? {
        // Looks the name up in the record's own sites list by siteId, not in mLineStatus; it
        // returns null if there is no record, no list or no matching site.
        val stationList = iCardRecord?.sites
        var stationName: SiteStatus? = null

        if (iCardRecord != null && stationList != null) {
            stationName = stationList.firstOrNull { stationId ->
                destStationId == stationId.siteId
            }
        }

        return stationName?.siteName
    }


    /**
     * 隐藏展示站点,情况信息
     */
    private fun setRefreshBottomView(string: String?, subViewInfo: String?) {
        // While the panel is open, updates are dropped rather than queued; the next push after it
        // closes refreshes the text.
        if (!openBottomView) {
            // For the two not-yet-arrived labels, the collapsed strip shows the distance or ETA
            // line instead of the headline.
            if ("校车未到站" == string || "校车未到校" == string) {
                schoolBusInfo?.text = subViewInfo
            } else {
                schoolBusInfo?.text = string
            }
            detailSchoolBusInfo?.text = string
            detailSchoolBusSubInfo?.text = subViewInfo
            detailSchoolBusSubInfo?.visibility = if (TextUtils.isEmpty(subViewInfo)) View.GONE else View.VISIBLE
        }
    }


    /**
     * 实时信息监听
     */
    private fun setMessageNewData() {
        // Each message type is parsed into its own model, and nothing is done unless the message's
        // taskId matches mTaskId.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener { message, type ->
            Log.d("RealTimeMessage", "type = $type | message = $message")
            when (type) {
                "9" -> { // 任务状态
                    val taskStatus = GsonUtil.gson.fromJson(message, RealTimeStatus::class.java)
                    taskStatus?.let {
                        // Task statuses 1 and 2 close the screen with RESULT_OK; status 3 only
                        // updates the label.
                        if (it.taskId == mTaskId) {
                            val status = it.taskStatus
                            when (status) {
                                1 -> {//校车出发
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                2 -> { //到达学校
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                3 -> { //返校中
                                    setRefreshBottomView("返校中", "")
                                }
                            }

                        }
                    }
                }
                "8" -> {
                    // Unlike openPush, this path treats the trip as finished whenever the message
                    // carries any value for the first site, whatever that value is.
                    val stationStatus = GsonUtil.gson.fromJson(message, StationStatus::class.java)
                    var status = false
                    var mySchoolPos = 0
                    stationStatus?.let {
                        if (it.taskId == mTaskId) {
                            for ((index, site) in mLineStatus.withIndex()) {
                                val date = it.siteStatus?.get(site.id.toString())
                                if (date != null) {
                                    site.expectArriveTime = date.toString()
                                    if (index == 0) {
                                        // 校车到校状态更新,更新线路站点信息
                                        status = true
                                        schoolSite = site
                                    }
                                }
                                // 记录学校所在站
                                if (site.expectArriveTime == "-1" || site.expectArriveTime == "0") {
                                    // Uses the server's position field rather than the list index,
                                    // and reads the stored expectArriveTime, so values from
                                    // earlier messages still count toward mySchoolPos.
                                    mySchoolPos = site.position ?: 0
                                }

                                // 记录自己所在站
                                if (site.id != null && myStation?.id != null && site.id == myStation?.id) {
                                    myStation = site
                                }

                            }
                            if (status) {// 校车已到校
                                schoolSite?.run {
                                    when (expectArriveTime) {
                                        "0" -> {
                                            // 校车已到校
                                            setRefreshBottomView("校车已到校", "")
                                        }
                                        "-1" -> {
                                        }
                                        else -> {
                                            // 校车未到校
                                            expectArriveTime?.let { time ->
                                                setRefreshBottomView("校车未到校", "返校中,预计" + DateUtils.getHourAndMin(time.toLong()) + "到达")
                                            }
                                        }
                                    }

                                }

                            } else {
                                // 非已到校状态,比较我与校车的距离
                                myStation?.position?.let { position ->
                                    // 获取我所在站
                                    val myDistance = position - mySchoolPos
                                    // A negative distance keeps the passed label, and so does a
                                    // distance of 0 whose time is not "0".
                                    var bottomViewInfo = "校车已过站"
                                    var subViewInfo = ""
                                    if (myDistance > 0) {
                                        // 校车未到站
                                        myStation?.expectArriveTime?.let { time ->
                                            subViewInfo = "距离您" + myDistance + "站," + "预计" + DateUtils.getHourAndMin(time.toLong()) + "到达"
                                        }
                                        bottomViewInfo = "校车未到站"
                                    } else if (myDistance == 0) { // 校车已到站
                                        if (myStation?.expectArriveTime == "0") {
                                            bottomViewInfo = "校车已到站"
                                        }
                                    }
                                    // 更新底部信息
                                    setRefreshBottomView(bottomViewInfo, subViewInfo)
                                }
                            }

                        }
                    }
                }
                "6" -> {
                    val realTimeLocation = GsonUtil.gson.fromJson(message, RealTimeLocation::class.java)
                    realTimeLocation?.let {
                        it.trackPoint?.apply {
                            // Stored before the gap check so that realTimeFillPoint can append
                            // this point after the fetched gap.
                            lastTrackPoint = it.trackPoint
                            val previousOrder = lastOrder
                            lastOrder = it.trackPoint?.order
                            if (previousOrder != null && it.trackPoint?.order != null) {
                                // 判断下抓取当前点和上一个点之间是否有数据丢失
                                if (it.trackPoint?.order!! - previousOrder > 1) {
                                    realTimeFillPoint(mTaskId.toLong(), previousOrder, it.trackPoint?.order!!)
                                    return@setRefreshRealTimeMessageListener
                                }
                            }
                            mTrackPoints.add(it.trackPoint!!)
                            // Without a line colour the points stay buffered, and they are drawn
                            // with the next fill or with the first live update after a colour is
                            // set.
                            if (!TextUtils.isEmpty(lineColor)) {
                                noCorrectLineToMap(mTrackPoints)
                                mTrackPoints.clear()
                            }
                        }

                    }
                }
                "5" -> {
                    val taskStatus = GsonUtil.gson.fromJson(message, StudentClock::class.java)
                    taskStatus?.let {
                        when (it.exceptionType) {
                            0 -> {
                                // Exception type 0 closes the screen only when the content
                                // contains the get-off-bus text; type 1 always closes it.
                                if (it.content != null && it.content!!.contains("下车")) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                            1 -> {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 实时轨迹纠偏
     */
    private fun startTrace(trackPoints: MutableList<TrackPoint>) {
        // Points missing a coordinate, angle, speed or time are skipped.
        mTraceLocations.clear()
        for (bean in trackPoints) {
            val locationArray = bean.coordinate?.split(",")
            Log.d("RealTimeMessage", "coordinate=" + bean.coordinate + ",angle=" + bean.angle + ",speed=" + bean.speed + ",time=" + bean.time)
            if (locationArray != null && bean.angle != null && bean.speed != null && bean.time != null) {
                mTraceLocations.add(TraceLocation(locationArray[0].toDouble(), locationArray[1].toDouble(), bean.speed!!, bean.angle!!, bean.time!!))
            }
        }
        // Correction runs asynchronously, and its result reaches mTraceListener.onFinished, which
        // appends the points to the drawn track.
        mTraceClient?.queryProcessedTrace(0, mTraceLocations, LBSTraceClient.TYPE_AMAP, mTraceListener)
    }


    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Re-registers the listener that onPause clears, so messages are handled only while this
        // screen is in the foreground.
        setMessageNewData()
    }

    override fun onDestroy() {
        // closePush is issued before super.onDestroy, while the map view is destroyed after it.
        closePush()
        mlocationClient?.onDestroy()
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Both save overloads forward the state to the MapView so the map can restore its camera.
        mapView?.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * 定位
     */
    private fun startLocation() {
        mlocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption().setSensorEnable(true)
        // 定位成功后移动镜头并停止定位
        mlocationClient!!.setLocationListener(object : AMapLocationListener {
            // Acts as a one-shot fix: the first location centres the camera at zoom 15, then
            // updates stop, so the 1000 ms interval matters only until that first fix.
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
                mlocationClient!!.stopLocation()
            }

        })

        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption!!.setInterval(1000L)
        mlocationClient!!.setLocationOption(mLocationOption)
        mlocationClient?.startLocation()
    }

    /**
     * 时间字符串转时分
     *
     * @param time       时间字符串
     * @param dateFormat 格式
     * @return 格式化时间
     */
    private fun getGoTime(time: String?, dateFormat: SimpleDateFormat): String {
        // Returns an empty string for an empty input, and also for one that fails to parse, after
        // logging the error.
        var timer = ""
        if (!TextUtils.isEmpty(time)) {
            try {
                val date = dateFormat.parse(time)
                timer = DateUtils.getHourAndMin(date.time)
            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
            }

        }
        return timer
    }

    /**
     * 绘制规划路线
     */
    private fun roadProgramme(rotePlanning: String) {
        // An empty plan asks the helper to plan the route itself; otherwise the stored JSON is
        // parsed off the main thread and its route is handed to the helper.
        aMap?.let {
            if (TextUtils.isEmpty(rotePlanning)) {
                traceHelper.routePlan(null, it, this@RoadwayMapActivity,
                        { driveRouteOverlay ->
                            driveRouteOverlay.setRouteWidth(20f)
                            driveRouteOverlay.setSiteMarkerRes(R.mipmap.ic_site_marker)
                            if (!TextUtils.isEmpty(lineColor)) {
                                driveRouteOverlay.setDriveColor(Color.parseColor(lineColor))
                            }
                            driveRouteOverlay.setNodeIconVisibility(false)
                            driveRouteOverlay.setIsColorfulline(false)
                            // Clears anything this overlay already placed before adding it again,
                            // and zoomToSpan then fits the camera to the whole route.
                            driveRouteOverlay.removeFromMap()
                            driveRouteOverlay.addToMap()
                            driveRouteOverlay.zoomToSpan()
                        })
            } else {
                asyncTask({
                    var driveRouteResponse: DriveRouteResponse? = null
                    try {
                        driveRouteResponse = GsonUtil.gson.fromJson<DriveRouteResponse>(rotePlanning, object : TypeToken<DriveRouteResponse>() {
                        }.type)
                    } catch (e: Exception) {
                        LogUtil.e(GsonUtil, e.message)
                    }
                    // A parse failure yields null here, so the helper receives a null route, as in
                    // the empty-plan case.
                    driveRouteResponse
                }, { driveRouteResponse ->
                    traceHelper.routePlan(driveRouteResponse?.route, it, this@RoadwayMapActivity,
                            { driveRouteOverlay ->
                                driveRouteOverlay.setRouteWidth(20f)
                                driveRouteOverlay.setSiteMarkerRes(R.mipmap.ic_site_marker)
                                if (!TextUtils.isEmpty(lineColor)) {
                                    driveRouteOverlay.setDriveColor(Color.parseColor(lineColor))
                                }
                                driveRouteOverlay.setNodeIconVisibility(false)
                                driveRouteOverlay.setIsColorfulline(false)
                                driveRouteOverlay.removeFromMap()
                                driveRouteOverlay.addToMap()
                                driveRouteOverlay.zoomToSpan()
                            })
                })
            }
        }
    }


}
