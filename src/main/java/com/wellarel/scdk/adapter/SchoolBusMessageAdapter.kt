/*
 * Renders a school-bus message list that has layouts registered for three type codes: map rows,
 * boarding-record text rows and face-check prompt rows. convert dispatches on each item's msgType
 * to one bind method per layout. Map rows create an AMap view on every bind and place a marker at
 * the car position. Once the map loads, they capture a screenshot and cache it on the item as
 * mapBitmap, so later binds can show the image instead of rendering again. Text rows derive labels
 * and visibility from get-in and get-out exception codes, and every row forwards clicks through
 * onItemTypeClickListener with a row type and a sub-action code. Map views created by binds are
 * collected in one set and destroyed together when MapStatusUtil reports state 4.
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
import com.welverio.smartcampus.common.net.api.response.GetMessageListRsp
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.SiteStatus

import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.gone
import unnamed.invisible
import unnamed.visible

/**
 * Starts with an empty ArrayList, so rows appear only after data is supplied to the base adapter.
 */
class SchoolBusMessageAdapter :
    BaseMultiItemQuickAdapter<GetMessageListRsp, BaseViewHolder>(ArrayList<GetMessageListRsp>()) {

    /**
     * Type codes compared against msgType and passed as the first listener argument; only
     * STUDENTS_CLOCK_MAP, STUDENTS_CLOCK_TEXT and SCHOOL_BUS_FACE_TYPE get a layout in init.
     */
    val ALTER_STATION_TYPE = 1
    val  ALTER_SCHOOL_TYPE = 2
    val STUDENT_NOT_OFF_BUS = 3
    val SCHOOL_BUS_FACE_TYPE = 4
    val STUDENTS_CLOCK_TYPE = 5
    val STUDENTS_CLOCK_MAP = 51
    val STUDENTS_CLOCK_TEXT = 52

    /**
     * Sub-action codes sent as the second listener argument by map rows: the contact area sends
     * MAP_PHONE_TYPE and the map image sends MAP_DETAIL_TYPE.
     */
    val MAP_PHONE_TYPE = 10011
    val MAP_DETAIL_TYPE = 10012


    /**
     * Receives the row type, the sub-action and the item; text rows send sub-action 0, and face
     * rows send 0 or 1 with a null item.
     */
    var onItemTypeClickListener: ((itemType: Int, viewType: Int, item: GetMessageListRsp?) -> Unit)? =
        null


    /**
     * Shared parser for createTime, taskStartTime, getInTime and getOutTime; a string whose start
     * does not match this pattern makes the helpers below return an empty string.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Holds every TextureMapView that had onCreate called in bindMapData; being a set, a recycled
     * view that is bound again is stored once.
     */
    private val createdMapViews = HashSet<TextureMapView>()

    init {
        addItemType(STUDENTS_CLOCK_MAP, R.layout.item_school_bus_message)
        addItemType(STUDENTS_CLOCK_TEXT, R.layout.item_text_message)
        addItemType(SCHOOL_BUS_FACE_TYPE,R.layout.item_face_message)
    }

    /**
     * A null item, or a msgType other than the three handled codes, binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: GetMessageListRsp?) {

        when (item?.msgType) {
            STUDENTS_CLOCK_MAP -> bindMapData(helper, item)
            STUDENTS_CLOCK_TEXT -> bindTextData(helper, item)
            SCHOOL_BUS_FACE_TYPE -> bindFaceTextData(helper, item)
        }


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The latest payload for this row, when one exists, is rebound as a map row
        // after the normal bind.
        if (payloads.isNotEmpty()) {
            val get = payloads[payloads.size - 1]
            // The cast requires every payload sent to this adapter to be a GetMessageListRsp; any
            // other payload type throws ClassCastException.
            bindMapData(holder,get as GetMessageListRsp)
        }
    }



    /**
     * Prepares the map view on every bind, then either shows the cached screenshot or renders
     * again: a cached mapBitmap is shown directly unless refreshSite is true, and a missing one
     * shows the default image until a screenshot arrives.
     */
    private fun bindMapData(helper: BaseViewHolder, item: GetMessageListRsp?) {
        val phoneParent = helper.itemView.findViewById<RelativeLayout>(R.id.contact_teacher)
        val schoolBusInfo = helper.itemView.findViewById<TextView>(R.id.school_bus_info)
        val mapView = helper.itemView.findViewById<TextureMapView>(R.id.message_map)
        val mapImage = helper.itemView.findViewById<ImageView>(R.id.image_map)
        // The tag records which item this image currently belongs to, so a screenshot that arrives
        // after the view is recycled can tell it no longer matches.
        mapImage?.tag = item
        mapView?.onCreate(null)
        mapView?.let { createdMapViews.add(it) }
        val aMap = mapView?.map
        aMap?.uiSettings?.isZoomControlsEnabled = false

        helper.setText(R.id.message_time, getMessageTime(item?.createTime, format))

        val iCard = item?.icardRecord
        if (item != null && iCard != null) {
            if (item.mapBitmap != null){
                // When refreshSite is true, the image view is not reset here, so it keeps its
                // current content until the new screenshot replaces it.
                if(item.refreshSite == true){
                    addMarkAndPolylineToMap(aMap,iCard,schoolBusInfo,item,mapImage,mapView)
                }else{
                    mapImage?.setImageBitmap(item.mapBitmap)
                }
            }else {
                mapImage?.setImageResource(R.mipmap.map_default_8_5)
                addMarkAndPolylineToMap(aMap,iCard,schoolBusInfo,item,mapImage,mapView)
            }
        } else {
            mapImage?.setImageResource(R.mipmap.map_default_8_5)
            schoolBusInfo?.text = ""
        }

        phoneParent.setOnClickListener {
            onItemTypeClickListener?.invoke(STUDENTS_CLOCK_MAP, MAP_PHONE_TYPE,item)
        }
        mapImage?.setOnClickListener {
            onItemTypeClickListener?.invoke(STUDENTS_CLOCK_MAP,MAP_DETAIL_TYPE,item)
        }

        // State 4 releases every map view created by a bind and unregisters this listener
        MapStatusUtil.onMapStatusListener = {state, _ ->
            if (state == 4){
                createdMapViews.forEach { it.onDestroy() }
                createdMapViews.clear()
                MapStatusUtil.onMapStatusListener = null
            }
        }


    }

    /**
     * Derives the status text from the sorted sites, then places the car marker and schedules a
     * screenshot of the loaded map.
     */
    private fun addMarkAndPolylineToMap(
        aMap: AMap?,
        iCardRecord: IcardRecord,
        schoolBusInfo: TextView?,
        item: GetMessageListRsp,
        imageMap: ImageView?,
        mapView: TextureMapView?
    ) {


        var targetSite: SiteStatus? = null
        var startSite: SiteStatus? = null
        var sitePostil = 0
        var isGoSchool = false

        // Sites are walked in position order. The first one becomes startSite, and it is never
        // matched as the destination. Among later sites, the last whose expectArriveTime is "-1"
        // or "0" sets sitePostil. isGoSchool is set only when the final site is "-1". Example:
        // positions 1 to 5, where 2 and 3 are "-1" and 5 is the destination with a time. Then
        // sitePostil is 3 and the text counts 5 - 3 = 2 stops.
        iCardRecord.sites?.sortedBy { it.position
        }?.forEachIndexed { index, siteStatus ->
            if (index == 0) {
                startSite = siteStatus
            } else {
                if (siteStatus.expectArriveTime == "-1") {
                    sitePostil = siteStatus.position ?: 0

                    if (index == iCardRecord.sites!!.size - 1) {
                        isGoSchool = true
                    }
                } else if (siteStatus.expectArriveTime == "0") {
                    sitePostil = siteStatus.position ?: 0
                }
                val destink = iCardRecord.destinationLineSiteId
                if (destink == siteStatus.siteId) {
                    targetSite = siteStatus
                }
            }
        }

        var building: String? = ""
        // When the final site is "-1", the text comes from the start site; otherwise it comes from
        // the destination site. With no destination match, building stays an empty string.
        if (isGoSchool) {
            building = startSite?.let {
                if (it.expectArriveTime == "0" || it.expectArriveTime == "-1") {
                    "校车已到校"
                } else {
                    "返校中,预计${DateUtils.getHourAndMin(startSite!!.expectArriveTime!!.toLong())}到达"
                }
            }
        } else {
            targetSite?.let {
                if (it.expectArriveTime == "0") {
                    building = "校车已到站"
                } else if (it.expectArriveTime == "-1") {
                    building = "校车已过站"
                } else {
                    // The stop count is the destination position minus sitePostil, with a null
                    // position counted as 0; expectArriveTime must parse as a Long here or toLong
                    // throws.
                    building = "距离您${(it.position ?: 0) - sitePostil}站," +
                            "预计${DateUtils.getHourAndMin(it.expectArriveTime!!.toLong())}到达"
                }
            }
        }
        schoolBusInfo?.setText(building)


        val markerOptions = MarkerOptions()
        var haveCarLoc = false
        // When parseLatLng returns null, haveCarLoc stays false, so no marker is added, the camera
        // is not moved, and the screenshot is not cached.
        parseLatLng(iCardRecord.carCoordinate)?.apply {
            haveCarLoc = true
            markerOptions.position(this)

            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        mContext.resources, R.mipmap.ic_car_loc
                    )
                )
            )
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(this, 15f))

            aMap?.addMarker(markerOptions)
            aMap?.uiSettings?.isZoomControlsEnabled = false
        }

        // The screenshot is applied to the image only while its tag is still this item, so a
        // recycled view showing another row is left alone. With a car location, the bitmap is
        // cached on the item even if the view has moved on. The map view is destroyed after any
        // non-null screenshot.
        aMap?.setOnMapLoadedListener {
            aMap.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                    bitmap?.let {
                        if (haveCarLoc) {
                            if (imageMap?.tag === item) imageMap?.setImageBitmap(it)
                            item.mapBitmap = it
                        } else if (imageMap?.tag === item) {
                            imageMap?.setImageResource(R.mipmap.map_default_8_5)
                        }
                        mapView?.onDestroy()
                    }
                }

                override fun onMapScreenShot(bitmap: Bitmap) {

                }

            })
        }

    }

    /**
     * Labels and visibility are reset first because views are recycled. The get-in code is applied
     * next, then the get-out code, so get-out settings win where both touch normalView or
     * abnormalView.
     */
    private fun bindTextData(helper: BaseViewHolder, item: GetMessageListRsp?) {
        val textLayout = helper.itemView.findViewById<RelativeLayout>(R.id.text_parent_view)

        val studentName = helper.itemView.findViewById<TextView>(R.id.student_name)
        val messageTime = helper.itemView.findViewById<TextView>(R.id.message_time)
        val studentStatus = helper.itemView.findViewById<TextView>(R.id.student_status)
        val timeOnSchoolBus = helper.itemView.findViewById<TextView>(R.id.get_on_time)
        val timeOffSchoolBus = helper.itemView.findViewById<TextView>(R.id.get_off_time)
        val normalView = helper.itemView.findViewById<LinearLayout>(R.id.normal_view)
        val abnormalView = helper.itemView.findViewById<TextView>(R.id.abnormal_view)

        val offBusParent = helper.itemView.findViewById<RelativeLayout>(R.id.get_off_layout)
        val getOnView = helper.itemView.findViewById<TextView>(R.id.get_on)
        val getOffView = helper.itemView.findViewById<TextView>(R.id.get_off)

        // Default labels are restored on each bind, since several branches below overwrite
        // getOnView and getOffView.
        getOnView.setText(mContext.getString(R.string.get_on))
        getOffView.setText(mContext.getString(R.string.get_off))
        item?.icardRecord?.let{
            studentName.text = it.studentName
            messageTime.text = getMessageTime(it.taskStartTime, format)


            // A lineType of 1 picks the first label and any other value, including null, picks the
            // second; the same test chooses the parent-handling wording below.
            studentStatus.text = if (it.lineType == 1) "上学" else "放学"
            timeOnSchoolBus.setText("")
            timeOffSchoolBus.setText("")
            offBusParent.visible()
            // "0" shows the boarding time. "1" and "2" hide the normal layout and show a single
            // abnormal label. "3" to "5" and unknown codes keep the normal layout and replace the
            // boarding label. The when yields Unit, so the run block below runs only for a null
            // code.
            it.getInExceptionType?.let {getIn->
                when(getIn){
                    "0" -> {
                        timeOnSchoolBus.text = getGoTime(it.getInTime, format)
                        normalView.visible()
                        abnormalView.gone()
                    }
                    "1" -> {
                        normalView.gone()
                        abnormalView.visible()
                        abnormalView.text = "请假"

                    }
                    "2" -> {
                        normalView.gone()
                        abnormalView.visible()

                        abnormalView.text = if (it.lineType == 1) "家长自送" else "家长自接"

                    }
                    "3" -> {
                        normalView.visible()
                        abnormalView.gone()
                        getOnView.text = "更改站点"

                    }
                    "4" -> {
                        normalView.visible()
                        abnormalView.gone()
                        // A remark that is null or empty gives an empty label.
                        getOnView.text = if (TextUtils.isEmpty(it.getInRemark)) "" else it.getInRemark.toString()
                    }
                    "5" -> {
                        normalView.visible()
                        abnormalView.gone()
                        getOnView.text = "超时未处理"
                    }
                    else -> {
                        getOnView.text = "上车未打卡"
                        normalView.visible()
                        abnormalView.gone()
                    }

                }
            }?:run{
                getOnView.text = "上车未打卡"
                normalView.visible()
                abnormalView.gone()
            }
            // A missing get-out code makes the get-off row invisible; it was made visible above,
            // so every bind starts from the visible state.
            if (it.getOutExceptionType==null){
                offBusParent.invisible()
            }
            // This runs after the get-in branch and is skipped for leave or parent handling; otherwise
            // its visibility calls override what that branch set. Unknown get-out codes leave the labels as reset above.
            it.getOutExceptionType?.takeIf { _ -> it.getInExceptionType != "1" && it.getInExceptionType != "2" }?.let {getOut->
                when(getOut){
                    "0" -> {
                        timeOffSchoolBus.text = getGoTime(it.getOutTime, format)
                        normalView.visible()
                        abnormalView.gone()

                    }
                    "1" -> {
                        normalView.visible()
                        abnormalView.gone()

                        getOffView.text = "请假"

                    }
                    "2" -> {
                        normalView.visible()
                        abnormalView.gone()

                        getOffView.text = if (it.lineType == 1) "家长自送" else "家长自接"

                    }
                    "3" -> {
                        normalView.visible()
                        abnormalView.gone()
                        getOffView.text = "更改站点"

                    }
                    "4" -> {
                        normalView.visible()
                        abnormalView.gone()
                        // A remark that is null or empty gives an empty label, matching the get-in
                        // case.
                        getOffView.text = if (TextUtils.isEmpty(it.getOutRemark)) "" else it.getOutRemark.toString()
                    }
                    "5" -> {
                        normalView.visible()
                        abnormalView.gone()

                        getOffView.text = "超时未处理"
                    }

                }
            }

        }

        // Text rows report sub-action 0 together with the item.
        textLayout.setOnClickListener {
            onItemTypeClickListener?.invoke(STUDENTS_CLOCK_TEXT,0,item)
        }
    }


    /**
     * 校车刷脸未打卡
     */
    private fun bindFaceTextData(helper: BaseViewHolder, item: GetMessageListRsp?) {

        // Both buttons report SCHOOL_BUS_FACE_TYPE with a null item; only the sub-action, 0 or 1,
        // tells them apart.
        val inFaceBtn = helper.itemView.findViewById<TextView>(R.id.in_face_btn)
        val activeFaceBtn = helper.itemView.findViewById<TextView>(R.id.active_face_btn)

        helper.setText(R.id.message_time,getMessageTime(item?.createTime,format))
        // Every face row shows the same fixed title; only the time and msgContent vary per item.
        helper.setText(R.id.message_title,"智慧校车打卡，守护学生安全")
        helper.setText(R.id.message_content,item?.msgContent)

        inFaceBtn?.setOnClickListener {
            onItemTypeClickListener?.invoke(SCHOOL_BUS_FACE_TYPE,0,null)
        }
        activeFaceBtn?.setOnClickListener {
            onItemTypeClickListener?.invoke(SCHOOL_BUS_FACE_TYPE,1,null)
        }
    }

    /**
     * Parses with the shared format and renders a year-month-day string through DateUtils; empty
     * input or a parse failure, which is logged, yields an empty string.
     */
    private fun getMessageTime(time: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(time)) {
            try {
                val date = format.parse(time)

                return DateUtils.getYearMouthDay(date.time)

            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
            }
        }
        return ""

    }

    /**
     * Same flow as getMessageTime but renders hour and minute, used for the boarding and alighting
     * times.
     */
    private fun getGoTime(time: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(time)) {
            try {
                val date = format.parse(time)

                return DateUtils.getHourAndMin(date.time)

            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
            }
        }
        return ""
    }


}
