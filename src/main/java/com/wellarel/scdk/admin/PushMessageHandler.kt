/*
 * Dispatches push messages by type code, parsing the JSON payload and updating the
 * SchoolBusDriveLineFragment it wraps; as a function of content and type it can be passed wherever
 * such a callback is taken. Types "6" and "8" parse inside asyncTask and act in its completion
 * block, while "9" parses inline. Type "8" updates the fragment's lineSiteMap entries and
 * lineCarStateMap, then has it redraw its running text.
 */
package com.wellarel.scdk.admin

import android.text.TextUtils
import android.util.Log
import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.asyncTask
import com.welverio.smartcampus.common.net.api.response.LineCar
import com.welverio.smartcampus.common.net.api.response.LineSite
import com.welverio.smartcampus.common.net.api.response.RealTimeStatus
import com.welverio.smartcampus.common.net.api.response.StationStatus
import com.google.gson.reflect.TypeToken

internal class PushMessageHandler(val fragment: SchoolBusDriveLineFragment) : (String, String) -> Unit {

    /**
     * 按推送消息类型刷新班车数据
     */
    override fun invoke(messageContent: String, type: String) {
        Log.d("ManagerPush", "type = $type | messageContent = $messageContent")
        // Other types are only logged.
        when (type) {
            "6" -> {
                if (!TextUtils.isEmpty(messageContent)) {
                    // A parse failure becomes null; the completion block reloads via getData
                    // without reading the parsed value.
                    asyncTask({
                        try {
                            GsonUtil.gson.fromJson<LineCar>(messageContent, object : TypeToken<LineCar>() {}.type)
                        } catch (e: Exception) {
                            LogUtil.e(GsonUtil, e.message)
                            null
                        }
                    }) {
                        fragment.getData()
                    }
                }
            }
            "8" -> {
                //刷新班次对应的站点状态信息
                if (!TextUtils.isEmpty(messageContent)) {
                    asyncTask({
                        try {
                            GsonUtil.gson.fromJson<StationStatus>(messageContent, object : TypeToken<StationStatus>() {}.type)
                        } catch (e: Exception) {
                            LogUtil.e(GsonUtil, e.message)
                            null
                        }
                    }) {
                        // Applies only a status naming one site with value 0 or -1: {"12": 0}
                        // passes, while two entries or a value of 5 are dropped.
                        if (it != null && it.siteStatus?.size == 1 && (it.siteStatus?.containsValue(0) == true || it.siteStatus?.containsValue(-1) == true)) {
                            val car = fragment.lineCarMap[it.taskId]
                            var latestStation: LineSite? = null
                            fragment.lineSiteMap[it.lineId]
                                ?.sortedBy { site -> site.position }
                                ?.forEach { site ->
                                    if (it.siteStatus?.containsKey(site.id.toString()) == true) {
                                        // The matched site's expectArriveTime becomes the value as
                                        // text, e.g. "0"; sorting by position makes latestStation
                                        // the furthest match.
                                        site.expectArriveTime = "${it.siteStatus?.get(site.id.toString())}"
                                        latestStation = site
                                    }
                                }
                            // Recorded only when the task is in lineCarMap and a site matched; the
                            // redraw below runs either way.
                            if (car != null && it.taskId != null && latestStation != null) {
                                fragment.lineCarStateMap[it.taskId!!] = car.taskId!! to latestStation!!
                            }
                            fragment.refreshRunningText()
                        }
                    }
                }
            }
            "9" -> {
                GsonUtil.gson.fromJson(messageContent, RealTimeStatus::class.java)?.apply {
                    // 0 and 1 reload; 3 and other values change nothing.
                    when (taskStatus) {
                        3 -> Unit
                        0 -> fragment.getData()
                        1 -> fragment.getData()
                    }
                }
            }
        }
    }
}
