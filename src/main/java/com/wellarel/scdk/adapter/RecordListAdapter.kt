/*
 * Shows school bus ride records in two kinds of row: a map row with the bus position and an
 * arrival hint, and a text row with a student's get-on and get-off status. convert picks the row
 * by viewType. A map row runs bindMapData, then addMarkAndPolylineToMap, then setMapScreenShot.
 * This path draws a live map once, snapshots it into item.mapBitmap and destroys the map view, so
 * later binds show the cached bitmap. The image button's tag ties each asynchronous snapshot to
 * the record the row shows at that moment. Clicks go to onItemDataClickListener with one of the
 * type constants.
 */
package com.wellarel.scdk.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.utils.DateUtils
import com.wellarel.scdk.R
import com.wellarel.scdk.util.MapStatusUtil
import com.wellarel.xcdkdevice.utils.amap.parseLatLng
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.RecordBean
import com.welverio.smartcampus.common.net.api.response.SiteStatus

import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.gone
import unnamed.invisible
import unnamed.visible

class RecordListAdapter :
    BaseMultiItemQuickAdapter<RecordBean, BaseViewHolder>(ArrayList<RecordBean>()) {

    /**
     * MAP_TYPE and TEXT_TYPE are both layout view types, registered in init, and click types
     * passed to onItemDataClickListener. CONTACT_TEACHER_TYPE is only a click type and has no
     * layout.
     */
    val MAP_TYPE = 1001
    val TEXT_TYPE = 1002
    val CONTACT_TEACHER_TYPE = 10011

    /**
     * One shared parser for the "yyyy-MM-dd HH:mm:ss" strings in taskStartTime, getInTime and
     * getOutTime.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    var onItemDataClickListener: ((item: RecordBean?, clickType: Int) -> Unit)? = null
    /**
     * Holds every map view bound so far, so the MapStatusUtil listener can destroy them all
     * together.
     */
    private val mapViews = mutableSetOf<TextureMapView>()

    init {
        addItemType(MAP_TYPE, R.layout.item_record_map)
        addItemType(TEXT_TYPE, R.layout.item_record_text)
    }

    override fun convert(helper: BaseViewHolder, item: RecordBean?) {
        when (item?.viewType) {
            MAP_TYPE -> bindMapData(helper, item)
            TEXT_TYPE -> bindTextData(helper, item)
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Only the last RecordBean payload is used. Any other payload kind is ignored here after
        // the base binding has run.
        val payload = payloads.lastOrNull { it is RecordBean } as? RecordBean
        if (payload != null) {
            bindMapData(holder, payload)
        }
    }

    /**
     * Helper and views are nullable, so each view step is skipped quietly when a view is missing
     * from the layout.
     */
    private fun bindMapData(helper: BaseViewHolder?, item: RecordBean?) {
        val mapTitle = helper?.itemView?.findViewById<TextView>(R.id.record_title)
        val contactTeacherLayout = helper?.itemView?.findViewById<RelativeLayout>(R.id.contact_teacher)
        val schoolBusInfo = helper?.itemView?.findViewById<TextView>(R.id.school_bus_info)
        val map = helper?.itemView?.findViewById<TextureMapView>(R.id.message_map)
        val mapBtn = helper?.itemView?.findViewById<ImageView>(R.id.map_btn)
        // The tag records which record this button currently shows. setMapScreenShot compares
        // against it before it writes an image.
        mapBtn?.tag = item
        item?.let {
            mapTitle?.visibility = if (item.isShowTitle) View.VISIBLE else View.GONE
            it.icardRecord?.let { iCardRecord ->
                if (item.mapBitmap == null) {
                    mapBtn?.setImageResource(R.mipmap.map_default_8_5)
                    map?.onCreate(null)
                    addMarkAndPolylineToMap(map?.map, iCardRecord, schoolBusInfo, item, map, mapBtn)
                } else if (item.refreshSite == true) {
                    // Clearing the flag before redrawing means the next bind uses the new cached
                    // bitmap instead of drawing again.
                    item.refreshSite = false
                    map?.onCreate(null)
                    addMarkAndPolylineToMap(map?.map, iCardRecord, schoolBusInfo, item, map, mapBtn)
                } else {
                    mapBtn?.setImageBitmap(item.mapBitmap)
                }
                contactTeacherLayout?.setOnClickListener {
                    onItemDataClickListener?.invoke(item, CONTACT_TEACHER_TYPE)
                }
                mapBtn?.setOnClickListener {
                    onItemDataClickListener?.invoke(item, MAP_TYPE)
                }
            }
        }
        // The listener below is a single shared slot, so each bind replaces the one set by the
        // bind before it. On status 4 every tracked map view is destroyed, the set is emptied and
        // the listener is detached. On status 6 the views are destroyed but stay in the set.
        map?.let { mapViews.add(it) }
        MapStatusUtil.onMapStatusListener = { status, params ->
            when (status) {
                4 -> {
                    mapViews.forEach { it.onDestroy() }
                    mapViews.clear()
                    MapStatusUtil.onMapStatusListener = null
                }
                6 -> {
                    mapViews.forEach { it.onDestroy() }
                }
            }
        }
    }

    private fun addMarkAndPolylineToMap(
        aMap: AMap?,
        iCardRecord: IcardRecord,
        schoolBusInfo: TextView?,
        item: RecordBean?,
        mapView: TextureMapView?,
        mapBtn: ImageView?
    ) {
        var busPosition = 0
        var isBackSchool = false
        // Stations are ordered by position, so index 0 is the departure station and later indexes
        // follow the route.
        val allStations: List<SiteStatus>? = iCardRecord.sites?.sortedBy { it.position }
        var departureStation: SiteStatus? = null
        var destinationStation: SiteStatus? = null
        if (!allStations.isNullOrEmpty()) {
            // busPosition ends as the position of the last station marked "-1" or "0".
            // isBackSchool is set only when the final station is "-1". Example: positions 1 to 5,
            // stations 2 and 3 "-1", station 4 "0", station 5 with a time and matching
            // destinationLineSiteId. Then busPosition is 4 and the tip reads one station away.
            for ((index, it) in allStations.withIndex()) {
                if (index == 0) {
                    departureStation = it
                } else {
                    if (it.expectArriveTime == "-1") {
                        busPosition = it.position ?: 0
                        if (index == allStations.size - 1) {
                            isBackSchool = true
                        }
                    } else if (it.expectArriveTime == "0") {
                        busPosition = it.position ?: 0
                    }
                    // The destination is searched from index 1 onward. A destination that is the
                    // departure station is never matched and leaves the tip empty.
                    if (iCardRecord.destinationLineSiteId == it.siteId) {
                        destinationStation = it
                    }
                }
            }
        }
        var tip = ""
        // On a return trip the hint uses the departure station's time, not the destination's. Any
        // value other than "0" or "-1" is read as a millisecond time for DateUtils.
        if (isBackSchool) {
            if (departureStation != null) {
                if (departureStation.expectArriveTime != "0" && departureStation.expectArriveTime != "-1") {
                    tip = "返校中,预计${DateUtils.getHourAndMin(departureStation.expectArriveTime!!.toLong())}到达"
                } else {
                    tip = "校车已到校"
                }
            }
        } else {
            // Per the strings used, "-1" means the bus has passed the destination and "0" means it
            // is there. Otherwise the hint counts stations left as destination position minus
            // busPosition.
            if (destinationStation != null) {
                tip = when {
                    destinationStation.expectArriveTime == "-1" -> "校车已过站"
                    destinationStation.expectArriveTime == "0" -> "校车已到站"
                    else -> {
                        val position = destinationStation.position ?: 0
                        val hourAndMin = DateUtils.getHourAndMin(destinationStation.expectArriveTime!!.toLong())
                        "距离您${position - busPosition}站,预计${hourAndMin}到达"
                    }
                }
            }
        }
        schoolBusInfo?.text = tip
        val markerOption = MarkerOptions()
        var hasPolyline = false
        // The marker, the camera at zoom 15 and the hasPolyline flag all depend on carCoordinate
        // parsing. If it doesn't parse, the map shows only its default view.
        parseLatLng(iCardRecord.carCoordinate)?.let {
            hasPolyline = true
            markerOption.apply {
                position(it)
                icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            mContext.resources,
                            R.mipmap.ic_car_loc
                        )
                    )
                )
            }
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
            aMap?.addMarker(markerOption)
            aMap?.uiSettings?.isZoomControlsEnabled = false
        }

        // The snapshot waits until the map has loaded, so the captured bitmap shows the placed
        // marker.
        aMap?.setOnMapLoadedListener {
            setMapScreenShot(aMap, item, mapView, mapBtn, hasPolyline)
        }
    }

    private fun setMapScreenShot(aMap: AMap?, item: RecordBean?, mapView: TextureMapView?, mapBtn: ImageView?, hasPolyline: Boolean) {
        aMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap) {
            }

            override fun onMapScreenShot(b: Bitmap?, status: Int) {
                // A null bitmap returns early, which leaves the map view alive and nothing cached.
                if (b == null) return
                // A snapshot is cached only when a car marker was placed. Otherwise the row keeps
                // the placeholder and mapBitmap stays null, so the next bind draws the map again.
                if (hasPolyline) {
                    item?.mapBitmap = b
                    // Identity comparison skips the image when the recycled button now belongs to
                    // another record. The cache on the original item is still kept.
                    if (mapBtn?.tag === item) mapBtn?.setImageBitmap(b)
                } else if (mapBtn?.tag === item) {
                    mapBtn?.setImageResource(R.mipmap.map_default_8_5)
                }
                // Destroying the map view after the snapshot means each row holds a live map only
                // until its image is ready.
                mapView?.onDestroy()
            }
        })
    }

    private fun bindTextData(helper: BaseViewHolder, item: RecordBean?) {
        val mapTitle = helper.itemView.findViewById<TextView>(R.id.record_title)
        val studentName = helper.itemView.findViewById<TextView>(R.id.student_name)
        val messageTime = helper.itemView.findViewById<TextView>(R.id.message_time)
        val studentStatus = helper.itemView.findViewById<TextView>(R.id.student_status)
        val getOnTime = helper.itemView.findViewById<TextView>(R.id.get_on_time)
        val getOffTime = helper.itemView.findViewById<TextView>(R.id.get_off_time)
        val normaView = helper.itemView.findViewById<LinearLayout>(R.id.normal_view)
        val abnormalView = helper.itemView.findViewById<TextView>(R.id.abnormal_view)
        val getOffLayout = helper.itemView.findViewById<RelativeLayout>(R.id.get_off_layout)

        val getOnStr = helper.itemView.findViewById<TextView>(R.id.get_on)//上车
        val getOffStr = helper.itemView.findViewById<TextView>(R.id.get_off)//下车
        // Labels are reset on every bind because branches below overwrite them, and recycled rows
        // would otherwise keep the text of an earlier record.
        getOnStr.text = mContext.getString(R.string.get_on)
        getOffStr.text = mContext.getString(R.string.get_off)
        item?.let {
            mapTitle.visibility = if (item.isShowTitle) View.VISIBLE else View.GONE
            it.icardRecord?.let {
                studentName.text = it.studentName
                messageTime.text = getMessageTime(it.taskStartTime, format)
                // lineType 1 selects one label and every other value, null included, selects the
                // other.
                studentStatus.text = if (it.lineType == 1) "上学" else "放学"

                //默认状态
                getOnTime.text = ""
                getOffTime.text = ""
                // The get-off block is made visible by default and then hidden below when there is
                // no get-off type. INVISIBLE keeps its space in the layout.
                getOffLayout.visible()
                // Types "1" and "2" swap the normal view for abnormalView with a text. Every other
                // type, including null or unknown, keeps the normal view. Type "0" fills the
                // get-on time, and the rest rewrite the get-on label.
                when (it.getInExceptionType) {
                    "0" -> {//正常上车
                        getOnTime.text = getGoTime(it.getInTime, format)
                        normaView.visible()
                        abnormalView.gone()

                    }
                    "1" -> {//请假
                        normaView.gone()
                        abnormalView.visible()
                        abnormalView.text = "请假"
                    }
                    "2" -> {//家长自接自送
                        normaView.gone()
                        abnormalView.visible()
                        abnormalView.text = if (it.lineType == 1) "家长自送" else "家长自接"
                    }
                    "3" -> {//更改点位
                        normaView.visible()
                        abnormalView.gone()
                        getOnStr.text = "更改站点"
                    }
                    "4" -> {//其他
                        normaView.visible()
                        abnormalView.gone()
                        // An empty or null remark gives an empty label rather than the default
                        // text.
                        getOnStr.text = if (TextUtils.isEmpty(it.getInRemark)) "" else it.getInRemark.toString()
                    }
                    "5" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOnStr.text = "超时未处理"
                    }
                    else -> {//默认 上车未打卡
                        getOnStr.text = "上车未打卡"
                        normaView.visible()
                        abnormalView.gone()
                    }
                }
                if (it.getOutExceptionType == null) {
                    getOffLayout.invisible()
                }
                // This runs after the get-on branch and is skipped after a get-on type of "1" or "2",
                // so their abnormalView stays shown.
                when (it.getOutExceptionType.takeIf { _ -> it.getInExceptionType != "1" && it.getInExceptionType != "2" }) {
                    "0" -> {
                        getOffTime.text = getGoTime(it.getOutTime, format)
                        normaView.visible()
                        abnormalView.gone()

                    }
                    "1" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOffStr.text = "请假"
                    }
                    "2" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOffStr.text = if (it.lineType == 1) "家长自送" else "家长自接"
                    }
                    "3" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOffStr.text = "更改站点"
                    }
                    "4" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOffStr.text = if (TextUtils.isEmpty(it.getOutRemark)) "" else it.getOutRemark.toString()
                    }
                    "5" -> {
                        normaView.visible()
                        abnormalView.gone()
                        getOffStr.text = "超时未处理"
                    }
                }
            }
        }
        // The whole row reports TEXT_TYPE with the possibly null item.
        helper.itemView.setOnClickListener {
            onItemDataClickListener?.invoke(item, TEXT_TYPE)
        }
    }


    /**
     * Returns the date part from DateUtils.getYearMouthDay. Empty or null input gives "", and a
     * parse failure is logged and also gives "".
     */
    private fun getMessageTime(time: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(time)) {
            return try {
                val date = format.parse(time)
                DateUtils.getYearMouthDay(date.time)
            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
                ""
            }
        }
        return ""
    }

    /**
     * Same parsing as getMessageTime, but it returns hour and minute from DateUtils.getHourAndMin.
     * Empty, null or unparseable input gives "".
     */
    private fun getGoTime(time: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(time)) {
            return try {
                val date = format.parse(time)
                DateUtils.getHourAndMin(date.time)
            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
                ""
            }
        }
        return ""
    }

}
