/*
 * Wraps AMap trace correction, driving route search and polyline drawing. queryTrace gathers
 * corrected points from the trace client's progress callbacks and passes them on when the trace
 * finishes. queryRoute runs a blocking drive-route search on an AsyncTask and reports the first
 * path's duration on the main thread. routePlan turns a DriveResult's first path into a
 * DrivingRouteOverlay. addTraceLocations registers polylines by line id in tracePolylineMap, so
 * that showTracedLocations and getPolyline can later find them by that id.
 */
package com.wellarel.xcdkdevice.utils.amap

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.amap.api.trace.LBSTraceClient
import com.amap.api.trace.TraceListener
import com.amap.api.trace.TraceLocation
import com.wellarel.amapcommons.DrivingRouteOverlay
import com.wellarel.amapcommons.R
import com.wellarel.xcdkdevice.utils.amap.drive.DriveResult

class AMapTraceRouteHelper(context: Context) {
    val mTraceClient: LBSTraceClient = LBSTraceClient(context)
    private val mRouteSearch: RouteSearch = RouteSearch(context)
    /**
     * Filled by addTraceLocations and keyed by the caller's line id; adding again with the same id
     * replaces the entry.
     */
    var tracePolylineMap: MutableMap<Int, Polyline> = LinkedHashMap()

    /**
     * 轨迹纠偏
     * @param traceList 轨迹点
     * @param success 纠偏成功的回调
     * @param failed 纠偏失败的回调
     */
    fun queryTrace(traceList: List<TraceLocation>,
                   success: (List<LatLng>) -> Any,
                   failed: () -> Any) {
        val lineId = 1 //轨迹纠偏ID
        val mode = 1 //坐标类型
        // Gathers points across every onTraceProcessing call, so success gets all batches joined
        // in arrival order.
        val latLngs = ArrayList<LatLng>()
        mTraceClient.queryProcessedTrace(lineId, traceList, mode, object : TraceListener {
            // The error code and message are dropped, so callers only learn that correction
            // failed.
            override fun onRequestFailed(i: Int, s: String?) { //纠偏失败回调
                failed.invoke()
            }

            override fun onTraceProcessing(i: Int, i1: Int, list: List<LatLng>?) { // 纠偏中回调

                // Null or empty batches are skipped.
                if (list?.isNotEmpty() == true) {
                    latLngs.addAll(list)
                }
            }

            // The list passed here is ignored; success gets latLngs, which stays empty if no
            // processing batch arrived.
            override fun onFinished(i: Int, list: List<LatLng>?, i1: Int, i2: Int) { // 纠偏完成回调
                success(latLngs)
            }
        })
    }

    /**
     * 查询路径规划
     * @param startPos 起始点经纬度
     * @param endPos 终点经纬度
     * @param result 路径规划结果
     */
    fun queryRoute(startPos: LatLng?,
                   endPos: LatLng?,
                   pointList: MutableList<LatLonPoint>? = null,
                   result: (Long) -> Unit) {
        // A missing endpoint reports 0 at once on the calling thread, the same value a failed
        // search gives, so callers cannot tell the two cases apart.
        if (startPos == null || endPos == null) {
            result.invoke(0)
            return
        }
        val fromAndTo = RouteSearch.FromAndTo(
            LatLonPoint(startPos.latitude, startPos.longitude),
            LatLonPoint(endPos.latitude, endPos.longitude))

        // 第一个参数表示路径规划的起点和终点
        // 第二个参数表示驾车模式
        val query = RouteSearch.DriveRouteQuery(fromAndTo,10, pointList, null, "")

        // The anonymous task holds the result lambda and this helper until it completes; the
        // annotation only silences the lint warning about that.
        @SuppressLint("StaticFieldLeak")
        val routeTask: AsyncTask<Void, Void, Long> =
            object : AsyncTask<Void, Void, Long>() {
                // calculateDriveRoute blocks, so it runs here on a worker thread, and any
                // exception it throws is swallowed.
                override fun doInBackground(vararg voids: Void?): Long {
                    var duration: Long = 0
                    //路径规划
                    val driveRoute = try { mRouteSearch.calculateDriveRoute(query) } catch (e: Exception) { null }
                    //第一条线路的耗时
                    driveRoute?.paths?.firstOrNull()?.let {
                        // The paths are alternatives for the same trip, so only the first (the
                        // one routePlan draws) counts. A null route or no paths gives 0.
                        duration += it.duration
                    }
                    return duration
                }

                override fun onPostExecute(duration: Long) {
                    result.invoke(duration)
                }
            }
        // THREAD_POOL_EXECUTOR lets route queries run in parallel instead of queuing on the serial
        // default executor.
        routeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Draws the first path with the given start and via-point icons, hiding node markers and
     * traffic colouring. It returns without drawing when the result, its paths or either endpoint
     * is missing.
     */
    fun routePlan(driveResult: DriveResult?, aMap: AMap, context: Context, siteMarkerIcon: Int?, throughIcon: Int?) {
        if (driveResult == null) {return}
        val pathList = driveResult.pathList
        if (pathList.isNullOrEmpty())return
        if (driveResult.startPos == null || driveResult.destinationPos == null)return
        val drivePath = pathList[0]
        drivePath?.apply {
            val driveRouteOverlay = DrivingRouteOverlay(
                context, aMap, drivePath,
                driveResult.startPos!!,
                driveResult.destinationPos!!, null)
            // 起点图标
            driveRouteOverlay.setSiteMarkerRes(siteMarkerIcon)
            // 途径点图标
            driveRouteOverlay.setAmapThroughRes(throughIcon)
            driveRouteOverlay.setNodeIconVisibility(false) //设置节点marker是否显示
            driveRouteOverlay.setIsColorfulline(false) //是否用颜色展示交通拥堵情况

            driveRouteOverlay.removeFromMap()
            driveRouteOverlay.addToMap()
            driveRouteOverlay.zoomToSpan()
        }
    }

    /**
     * Builds the same overlay as the other routePlan, but styling and adding it to the map are
     * left entirely to paramsBlock, so nothing is drawn unless the block does it.
     */
    fun routePlan(driveResult: DriveResult?, aMap: AMap, context: Context, paramsBlock: (DrivingRouteOverlay) -> Unit) {
        if (driveResult == null) {return}
        val pathList = driveResult.pathList
        if (pathList.isNullOrEmpty())return
        if (driveResult.startPos == null || driveResult.destinationPos == null)return
        val drivePath = pathList[0]
        drivePath?.apply {
            val driveRouteOverlay = DrivingRouteOverlay(
                context, aMap, drivePath,
                driveResult.startPos!!,
                driveResult.destinationPos!!, null)

            paramsBlock.invoke(driveRouteOverlay)
        }
    }

    /**
     * 显示已经走过的轨迹
     */
    fun showTracedLocations(lineId: Int, rectifications: MutableList<LatLng?>?) {
        // Only changes a polyline already registered by addTraceLocations; an unknown id or a null
        // list changes nothing.
        val polyline = tracePolylineMap[lineId]
        if (polyline != null) {
            val latLngList = rectifications ?: return
            polyline.points = latLngList
        }
    }

    /**
     * 添加轨迹线
     */
    fun addTraceLocations(lineId: Int, aMap: AMap, rectifications: MutableList<LatLng?>?, width: Float = 20f, pathRes: Int? = null) {
        //绘制总轨迹
        val polyline = aMap.addPolyline(PolylineOptions()
            .setCustomTexture(BitmapDescriptorFactory.fromResource(pathRes ?: R.drawable.custtexture))
            .width(width)
            .zIndex(0f))

        // With null points the polyline is still added to the map but is not registered, so later
        // calls by line id do not find it.
        if (rectifications != null) {
            polyline!!.points = rectifications
        } else return

        tracePolylineMap[lineId] = polyline
    }

    /**
     * Null for ids never added or added with null points.
     */
    fun getPolyline(lineId: Int): Polyline? {
        return tracePolylineMap[lineId]
    }
}
