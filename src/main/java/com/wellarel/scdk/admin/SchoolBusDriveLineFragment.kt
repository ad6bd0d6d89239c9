/*
 * Shows a school's bus lines on an AMap map, with each running bus's trace and position, and a
 * scrolling status line. getData loads the line list. initLines fills per-task and per-line maps,
 * puts a synthetic "全部" entry first in a horizontal selector and calls drawRoutePlan, which draws
 * every line with the selected one last. Each car's trace is drawn by setCurrentRunCar, and
 * openPush starts site-status and position pushes handled by PushMessageHandler.
 * refreshRunningText rewrites the status text from the selected line, openDataList and
 * lineCarStateMap. MapView lifecycle calls are forwarded, and onDestroy unregisters the push
 * listener and closes both pushes.
 */
package com.wellarel.scdk.admin

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.CountDownList
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.LogUtil
import com.wellarel.scdk.R
import com.wellarel.scdk.util.RealTimeMessageUtil
import com.wellarel.xcdkdevice.utils.amap.AMapTraceRouteHelper
import com.wellarel.xcdkdevice.utils.amap.parseLatLng
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TaskIdRequest
import com.welverio.smartcampus.common.net.api.response.LineCar
import com.welverio.smartcampus.common.net.api.response.LineSite
import com.welverio.smartcampus.common.net.api.response.LineTask
import com.welverio.smartcampus.common.net.api.response.ManagerCarBean
import com.welverio.smartcampus.common.net.api.response.OpenPushSitesStatusRsp
import com.welverio.smartcampus.common.net.api.response.TrackPoint
import com.dinuscxj.itemdecoration.LinearDividerItemDecoration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Keeps all map and line state in its own fields; LineAdapter, RoutePlanStep, PushMessageHandler
 * and CallTeacherClickListener are each handed this fragment.
 */
class SchoolBusDriveLineFragment : BaseFragment() {

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_school_bus_drive_line
    }

    /**
     * 地图对象
     */
    val aMap: AMap
        // This needs the view, so every access must come after onViewCreated.
        get() = view!!.findViewById<MapView>(R.id.mv).map

    /**
     * 轨迹纠偏帮助类
     */
    internal val traceHelper: AMapTraceRouteHelper by lazy {
        AMapTraceRouteHelper(context!!)
    }

    /**
     * Trace points per car task, keyed by taskId (0 when taskId is null); initLines fills each key
     * at most once.
     */
    val lineTraceMap = mutableMapOf<Int, MutableList<LatLng>>()

    val lineCarMarkerMap by lazy {
        mutableMapOf<Int, Marker>()
    }

    val lineCarMap by lazy {
        mutableMapOf<Int, LineCar>()
    }
    val lineSiteMap by lazy {
        mutableMapOf<Int, List<LineSite>>()
    }

    /**
     * Read by refreshRunningText by taskId; the second element is the site the car last reported,
     * with its id, siteName and expectArriveTime.
     */
    val lineCarStateMap by lazy {
        mutableMapOf<Int, Pair<Int, LineSite>>()
    }
    /**
     * 时间格式化器
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * 线路适配器
     */
    private val lineAdapter = LineAdapter(this, R.layout.list_item_sb_line_color)


    /**
     * Set by initLines with "全部" at index 0; drawRoutePlan and refreshRunningText read it.
     */
    var lines: MutableList<LineTask>? = null

    /**
     * 线路站点标记
     */
    val siteMarkers = mutableListOf<Marker>()

    /**
     * Starts as the synthetic "全部" entry; drawRoutePlan finds it in lines with ==, and
     * refreshRunningText branches on its lineName.
     */
    var selectLineTask: LineTask? = null
    /**
     * 车辆位置图标
     */
    val carLocBmp: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_loc)
    }

    /**
     * 轨迹点
     */
    val mTrackPoints = ArrayList<TrackPoint>()

    /**
     * Accumulates every openSchoolBusNotifyStatus response; refreshRunningText takes the first
     * entry whose lineId matches and reads its per-site timestamps.
     */
    private val openDataList = ArrayList<OpenPushSitesStatusRsp>()

    /**
     * 目标路线
     */
    private var mLineId: Int? = 0
    private val testPoints = LinkedList<TrackPoint>()//轨迹坐标点

    init {
        var p1 = TrackPoint(49f, "108.86281,34.306562", 438, 0f, 1631690173412L)
        var p2 = TrackPoint(51f, "108.909765,34.269682", 439, 0f, 1631692373412L)
        var p3 = TrackPoint(80f, "108.960577,34.341088", 440, 0f, 1631690373412L)
        testPoints.add(p1)
        testPoints.add(p2)
        testPoints.add(p3)
    }

    /**
     * 初始化高德定位蓝点信息，
     */
    private fun startLocation() {
        // Shows the map's own-location layer with a transparent accuracy circle and the
        // ic_loc_start icon; drawRoutePlan calls it only when no route was drawn.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(1000)//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效
        myLocationStyle.myLocationType(1)//定位一次，且将视角移动到地图中心点。
        myLocationStyle.strokeColor(Color.TRANSPARENT)//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(0f)//设置定位蓝点精度圆圈的边框宽度的方法。
        //设置定位蓝点的Style
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(R.mipmap.ic_loc_start)
        )
        aMap.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.myLocationStyle = myLocationStyle//设置定位的样式，参阅MyLocationStyle
    }

    /**
     * 声明AMapLocationClientOption对象
     */
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * 声明AMapLocationClient类对象
     */
    var mlocationClient: AMapLocationClient? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must get onCreate before its map is used, because the aMap getter reads
        // MapView.map on every access.
        this.view!!.findViewById<MapView>(R.id.mv).onCreate(savedInstanceState)// 此方法必须重写
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        aMap?.uiSettings?.isZoomControlsEnabled = false//缩放按钮
        getData()
        this.view!!.findViewById<TextView>(R.id.btn_call_teacher).setOnClickListener(CallTeacherClickListener(this))
    }

    /**
     * Loads the school's lines; on success initLines runs first so the maps and adapter are ready
     * before any car trace is drawn, and on failure the error message is toasted.
     */
    fun getData() {
        GlobalApiHolder.schoolBusApi.getSchoolBusLineList(LoginUser.getSchoolId()).compose(applyLife())
            .subscribe(
                SimpleSubscriber(context, { result ->
                    result.data?.let { data ->
                        initLines(data)
                        // data is the same list initLines just prepended "全部" to, so this loop
                        // visits that entry too, and openPush runs once per entry, re-registering
                        // the push listener each time.
                        data.forEach {
                            eachLineSchoolBus(it.lineCars, it.lineColor, it.lineId)
                        }
                    }
                }, {
                    showToast(it.message)
                })
            )
    }

    /**
     * Draws a new trace (init = true) for every car that has track points, collects every car's
     * taskId (nulls included) and opens pushes for those tasks.
     */
    private fun eachLineSchoolBus(lineCars: MutableList<LineCar>?, lineColor: String?, lineId: Int?) {
        var taskIds = ArrayList<Int?>()

        lineCars?.forEach { lineCar ->
            lineCar.trackPoints?.let {
                setCurrentRunCar(null, it, true, lineColor, lineCar.taskId)

            }
            taskIds.add(lineCar.taskId)
        }
        openPush(taskIds)
    }

    /**
     * 初始化路线
     * @param lines MutableList<LineTask>
     */
    private fun initLines(lines: MutableList<LineTask>) {
        // Hides the no-line view as soon as a list arrives, even an empty one.
        view!!.findViewById<ConstraintLayout>(R.id.cv_no_line).visibility = View.GONE

        // The adapter is null only before the first call, so the divider is added once; calling
        // addItemDecoration again would stack spacing. The empty 20dp-square GradientDrawable only
        // makes a gap between items.
        if(view!!.findViewById<RecyclerView>(R.id.rv).adapter == null) {
            var decoration: LinearDividerItemDecoration = LinearDividerItemDecoration(context!!, LinearLayoutManager.HORIZONTAL)

            var dividerDimension = getResources().getDimensionPixelOffset(R.dimen.dp_20);

            var divider: GradientDrawable = GradientDrawable();
            divider.setSize(dividerDimension, dividerDimension);

            decoration.setDivider(divider);
            view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(decoration)
        }
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = lineAdapter
        var sb = StringBuilder()
        // index here counts the lines as received, before "全部" is inserted.
        lines.forEachIndexed { index, lineTask ->
            if (lineTask.lineCars != null && lineTask.lineCars!!.isNotEmpty()) {

                lineTask.lineCars?.forEachIndexed { index1, lineCar ->
                    sb.apply {
                        append(lineCar.licensePlate)
                        append("正在")
                        append(" \u201d"+ lineTask.lineName + "\u201c ")
                        append("上行驶")
                        // A comma follows a car only if it is not the last car of its line and its
                        // line is not the last line. For lines A(a1, a2) and B(b1), that gives
                        // "a1…，a2…b1…": no separator between lines.
                        if(!(lineTask.lineCars != null && index1 == (lineTask.lineCars!!.size-1)) && index != lines.size-1){
                            append("，")
                        }
                    }

                    // A taskId seen before keeps its first trace and car; every null taskId shares
                    // key 0, so only the first one is stored.
                    if(!lineTraceMap.containsKey(lineCar.taskId)){
                        val latLngList = mutableListOf<LatLng>()
                        lineCar.trackPoints?.forEach {
                            val parseLatLng = parseLatLng(it.coordinate)
                            parseLatLng?.let {
                                latLngList.add(it)
                            }
                        }
                        lineTraceMap[lineCar.taskId?:0] = latLngList//初始化轨迹点

                        lineCar.also {
                            lineCarMap[lineCar.taskId?:0] = it
                        }
                    }
                }
            }

            // Lines without an id or without sites get no lineSiteMap entry.
            if(lineTask.lineId != null){
                lineTask.sites?.let {
                    lineSiteMap[lineTask.lineId!!] = it
                }
            }
        }


        if(sb.toString().isNotEmpty()){
            view!!.findViewById<TextView>(R.id.tv_running_cars).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_running_cars).text = sb.toString()
            // A TextView marquee scrolls only while focused or selected, so both are set.
            view!!.findViewById<TextView>(R.id.tv_running_cars).requestFocus()
            view!!.findViewById<TextView>(R.id.tv_running_cars).isSelected = true
        }else {
            view!!.findViewById<TextView>(R.id.tv_running_cars).visibility = View.GONE
        }

        // The synthetic entry has only a name and is selected by default; it is inserted into the
        // caller's list itself, which then becomes lines and the adapter data.
        var line = LineTask(lineName = "全部")
        selectLineTask = line

        lines.add(0, line)
        this.lines = lines
        lineAdapter.setNewData(lines)

        drawRoutePlan()
    }

    /**
     * 绘制所有线路地图描线，选中的线路最后绘制
     */
     internal fun drawRoutePlan() {
         // A mutable box shared with RoutePlanStep, so the steps can record that a route was drawn
         // and the final lambda can read it.
         val hasRoutePlan = Ref.BooleanRef()
         if(lines != null){
             // A copy lets the selected line be moved without reordering lines or the adapter
             // data.
             val tempLines = ArrayList<LineTask>()
             tempLines.addAll(lines!!)
             for (lineTask in tempLines) {
                 // Moving the selected line to the end makes it draw last, on top. The break right
                 // after the change keeps the for loop from iterating a modified list.
                 if(selectLineTask == lineTask){
                     tempLines.remove(lineTask)
                     tempLines.add(lineTask)
                     break
                 }
             }
             // 没有绘制出任何路线时显示当前定位
             CountDownList(tempLines, RoutePlanStep(this, hasRoutePlan), {
                 if(!hasRoutePlan.element){
                     startLocation()
                 }
             }).proceedNext()
         }
    }

    /**
     * 根据单条线路获取所有站点，绘制地图描点
     * @param line LineTask?
     */
    fun drawSiteMarker(line: LineTask?) {

        // Destroys the previous line's site markers first, so only one line's sites show; a null
        // line or a line without sites just clears them.
        siteMarkers.forEach {
            it.destroy()
        }
        siteMarkers.clear()
        line?.sites?.forEachIndexed { index, lineSite ->
            if (!TextUtils.isEmpty(lineSite.coordinate)) {
                val latLng = parseLatLng(lineSite.coordinate)
                val marker = aMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_site_marker))
                        .anchor(0.5f, 0.0f)
                )
                siteMarkers.add(marker)

                //第一个站点放置车辆信息标识
                if (index == 0 && line.lineCars != null && line.lineCars!!.isNotEmpty()) {
                    val carInfo = {
                        val car = line.lineCars?.firstOrNull()
                        StringBuilder().append(car?.licensePlate)
                            .append('\n')
                            .append(getGoTime(car?.departTime, format))
                            .append("出发").toString()
                    }
                    val adapter = context?.let { DriveRoteInfoWindow(it, carInfo()) }
                    // The adapter and the consuming click listener apply to the whole map, not
                    // just this marker.
                    aMap.setInfoWindowAdapter(adapter)
                    marker.showInfoWindow()
                    aMap.setOnMarkerClickListener(ConsumeMarkerClickListener)
                }
            }
        }
    }

    /**
     * Parses time with the given "yyyy-MM-dd HH:mm:ss" format and formats it with
     * DateUtils.getHourAndMin. A leading zero is removed by prefixing "_" and replacing "_0":
     * "08:30" gives "8:30", while "18:30" is returned as computed. A null, empty or unparseable
     * time gives "".
     */
    private fun getGoTime(time: String?, format: SimpleDateFormat): String {
        var str = ""
        if(!TextUtils.isEmpty(time)){
            try {
                var date: Date = format.parse(time)
                str = "_" + DateUtils.getHourAndMin(date.time)
                if(str.contains("_0"))
                    str =  str.replace("_0", "")
                else
                    str =  DateUtils.getHourAndMin(date.time)
                return str
            }catch (e:Exception){
                return ""
            }
        }else{
            return str
        }
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<MapView>(R.id.mv).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<MapView>(R.id.mv).onPause()
    }

    /**
     * view can already be null here, so safe calls are used; the MapView is destroyed before
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.mv)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * 行驶车辆的轨迹线及位置标记
     */
    internal val mManagerCarList = ArrayList<ManagerCarBean>()

    /**
     * 将当前行驶路线绘制到地图上，并设置标记信息
     */
    fun setCurrentRunCar(managerCarBean: ManagerCarBean? = null, lineStatus: List<TrackPoint>, init: Boolean, lineColor: String?, taskId: Int?) {

        var latlngs = ArrayList<LatLng>()
        var bmapResIDSel = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_alr)//绘制线所需要的图片
        var polyline: Polyline? = null
        var marker = managerCarBean?.marker
        lineStatus.forEachIndexed { index, trackPoint ->
            val options = MarkerOptions()
            val latlng = trackPoint.coordinate?.split(",")
            latlng?.let {
                val mLatLng = LatLng(latlng[1].toDouble(), latlng[0].toDouble())
                options.position(mLatLng)
                marker?.remove()
                //当点为最新点时设置小车图标
                if (index == lineStatus.size - 1) {
                    options.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.mipmap.ic_car_loc
                            )
                        )
                    )
                    marker = aMap?.addMarker(options)
                }
                latlngs.add(mLatLng)
            }
        }
        if(init){
            if(TextUtils.isEmpty(lineColor)){
                polyline = aMap?.addPolyline(
                    PolylineOptions().width(20f).setCustomTexture(bmapResIDSel)
                )
            }else{
                polyline = aMap?.addPolyline(
                    PolylineOptions().width(20f).color(Color.parseColor(lineColor))
                )
            }
            polyline?.setPoints(latlngs)
            // The trace is drawn at z-index 2.
            polyline?.setZIndex(2f)
            mManagerCarList.add(ManagerCarBean(polyline, latlngs, taskId, marker))
        }else{
            managerCarBean?.latLngList?.addAll(latlngs)
            managerCarBean?.polyline?.points = managerCarBean?.latLngList
            managerCarBean?.marker = marker
        }
    }


    /**
     * Sends two independent requests: the site-status response is appended to openDataList, and
     * the position request is only logged. The push listener is registered right after both are
     * subscribed.
     */
    private fun openPush(taskIds:ArrayList<Int?>){
        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyStatus(TaskIdRequest(taskIds)).compose(applyLife()).subscribe(
            SimpleSubscriber(null, { result ->
                result.data?.let {
                    openDataList.addAll(it)
                    LogUtil.d(this,"[openSchoolBusNotifyStatus]开启站点状态推送成功")
                }
            }, {
                showToast(it.message)
            })
        )

        GlobalApiHolder.schoolBusApi.openSchoolBusNotifyPosition().compose(applyLife()).subscribe(
            SimpleSubscriber(null, { result ->
                LogUtil.d(this,"[openSchoolBusNotifyPosition]开启位置推送成功")
            }, {
                showToast(it.message)
            })
        )

        RealTimeMessageUtil.setRefreshRealTimeMessageListener(PushMessageHandler(this))
    }

    /**
     * With "全部" selected, rebuilds the all-cars text with the same comma rule as initLines, except
     * that the quoted names have no padding spaces, and hides the call button. lines now starts
     * with "全部", so lines!!.size-1 still marks the last real line.
     */
    internal fun refreshRunningText(){
        if(selectLineTask?.lineName == "全部"){
            if(lines != null) {
                var sb = StringBuilder()
                lines!!.forEachIndexed { index, lineTask ->
                    if (lineTask.lineCars != null && lineTask.lineCars!!.isNotEmpty()) {

                        lineTask.lineCars?.forEachIndexed { index1, lineCar ->
                            sb.apply {
                                append(lineCar.licensePlate)
                                append("正在")
                                append("\u201d" + lineTask.lineName + "\u201c")
                                append("上行驶")

                                if(!(lineTask.lineCars != null && index1 == (lineTask.lineCars!!.size-1)) && index != lines!!.size-1) {
                                    append("，")
                                }
                            }
                        }
                    }
                }

                if(sb.toString().isNotEmpty()){
                    view!!.findViewById<TextView>(R.id.tv_running_cars).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_running_cars).text = sb.toString()
                    view!!.findViewById<TextView>(R.id.tv_running_cars).requestFocus()
                }else {
                    view!!.findViewById<TextView>(R.id.tv_running_cars).visibility = View.GONE
                }
            }
            view!!.findViewById<TextView>(R.id.btn_call_teacher).visibility = View.GONE
        }else{
            val line = this.selectLineTask
            line?.let {
                // Sites are ordered by id; index 0 is treated as the first stop and is skipped by
                // both searches below.
                val getSites = it.sites?.sortedBy {
                    it.id
                }

                val car = it.lineCars?.firstOrNull()
                car?.let {
                    val state = lineCarStateMap[it.taskId]?.second
                    // With no reported site, the destination is the first site after the first
                    // stop whose open timestamp is above 0. For sites [1, 2, 3] and siteStatus
                    // {"2": 0, "3": t > 0}, that is site 3; if no site qualifies, the text is
                    // "返校中".
                    if(state?.siteName == null){
                        var open = openDataList.firstOrNull {
                            line.lineId == it.lineId
                        }

                        // 首站之后第一个已有状态的站点
                        var targetSite:LineSite? = null
                        if(getSites != null){
                            for (index in 1 until getSites.size) {
                                val s = getSites[index]
                                // siteStatus is keyed by the site id as a string; a missing key or
                                // entry counts as 0.
                                val time = open?.siteStatus?.get(s.id.toString())?:0L
                                if(time > 0){
                                    targetSite = s
                                    break
                                }
                            }
                        }


                        var targetText = ""
                        if(targetSite == null){
                            targetText = "${line.lineName} 校车${car.licensePlate}返校中"
                        }else{
                            targetText = "${line.lineName} 校车${car.licensePlate}正在开往${targetSite.siteName}"
                        }
                        view!!.findViewById<TextView>(R.id.tv_running_cars).text = targetText
                    }else{
                        var targetText = ""

                        val lastSite = getSites?.lastOrNull()

                        if(getSites != null){
                            // 当前所在站点（不含首站），未找到时为0
                            var targetSiteIndex = 0
                            for (index in 1 until getSites.size) {
                                if (getSites[index].id == state?.id) {
                                    targetSiteIndex = index
                                    break
                                }
                            }
                            if (targetSiteIndex != 0 && targetSiteIndex + 1 != getSites.size) targetSiteIndex+=1

                            // "返校中" is shown when the car reported the first stop or an unknown
                            // site (index 0), or when it reported the last site with
                            // expectArriveTime "-1". Otherwise the text names the site at
                            // targetSiteIndex.
                            if(((targetSiteIndex+1) == getSites.size && state?.expectArriveTime == "-1" && lastSite?.id == state?.id) || targetSiteIndex == 0){
                                targetText = "${line.lineName} 校车${car.licensePlate}返校中"
                            }else{
                                val nextSite = getSites[targetSiteIndex]
                                targetText = "${line.lineName} 校车${car.licensePlate}正在开往${nextSite?.siteName}"
                            }
                        }
                        view!!.findViewById<TextView>(R.id.tv_running_cars).text = targetText
                    }
                    view!!.findViewById<TextView>(R.id.btn_call_teacher).visibility = View.VISIBLE
                }?: run {
                    view!!.findViewById<TextView>(R.id.btn_call_teacher).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tv_running_cars).text = it.lineName
                    view!!.findViewById<TextView>(R.id.tv_running_cars).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_running_cars).requestFocus()
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the push listener first, so later pushes no longer reach this fragment. Both
        // close requests only log their outcome and use applyAsync instead of applyLife.
        RealTimeMessageUtil.setRefreshRealTimeMessageListener(null)
        GlobalApiHolder.schoolBusApi.closeSchoolBusNotifyPosition().compose(applyAsync()).subscribe(
            SimpleSubscriber(null, {
                LogUtil.d(this, "[closeSchoolBusNotifyPosition]关闭位置推送成功")
            }, {
                LogUtil.d(this, "[closeSchoolBusNotifyPosition]关闭位置推送失败："+it.message)
            })
        )

        GlobalApiHolder.schoolBusApi.closeSchoolBusNotifyStatus().compose(applyAsync()).subscribe(
            SimpleSubscriber(null, {
                LogUtil.d(this, "[closeSchoolBusNotifyStatus]关闭站点状态推送成功")
            }, {
                LogUtil.d(this, "[closeSchoolBusNotifyStatus]关闭站点状态推送失败："+it.message)
            })
        )

        super.onDestroy()
    }
}
