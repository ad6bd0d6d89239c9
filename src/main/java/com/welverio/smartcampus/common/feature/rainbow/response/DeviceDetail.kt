/*
 * Gson-mapped detail record of one device, with a computed connection flag and a placeholder
 * instance for failed loads.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class DeviceDetail(
        @SerializedName("snname")
        val deviceName: String,
        @SerializedName("compress")
        val imageQuality: Int,
        @SerializedName("ontime")
        val bootTime: String,
        @SerializedName("offtime")
        val shutdownTime: String,
        val school: String,
        @SerializedName("opentime")
        val motorResumeTime: Int,
        @SerializedName("sn")
        val deviceIsn: String,
        @SerializedName("switchs")
        val voiceStatus: Int,
        @SerializedName("status")
        val networkStatus: String,
        @SerializedName("date")
        val lastConnectedTime: String,
        @SerializedName("times")
        val disconnectionCount: Int,
        @SerializedName("version")
        val appVersion: String,
        val volume: Int
){
        /**
         * True only when networkStatus exactly equals the fixed status text, so any other value,
         * even one with different spacing, gives false.
         */
        val isConnected:Boolean
                get() = networkStatus == "联网"

        companion object {
                /**
                 * Placeholder with every string empty and every number zero; the arguments are
                 * positional, so reordering or adding constructor fields means updating this call.
                 */
                fun error() = DeviceDetail(String.empty(),0, String.empty(),
                        String.empty(),String.empty(),0, String.empty(),
                        0, String.empty(),String.empty(),0,
                        String.empty(),0)
        }
}
