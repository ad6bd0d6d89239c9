package com.welverio.smartcampus.common.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Fields of a face device QR code "...?a=<mac>&b=<networkmask>&c=<serial>&d=<secret key>".
 * networkmask "1" means the device still has to be bound to a school. A missing key leaves its
 * field null.
 */
@Parcelize
data class DeviceQrParser(
    var devicemac: String? = null,
    var networkmask: String? = null,
    var deviceserial: String? = null,
    var secretkey: String? = null
) : Parcelable {

    companion object {
        /**
         * Pairs are split on "&" and then "=", keeping the first two pieces; a repeated key keeps
         * its last value.
         */
        @JvmStatic
        fun parse(code: String): DeviceQrParser {
            val params = HashMap<String, String>()
            code.substringAfter('?', "").split('&').forEach {
                val pair = it.split('=')
                if (pair.size >= 2) {
                    params[pair[0]] = pair[1]
                }
            }
            return DeviceQrParser(params["a"], params["b"], params["c"], params["d"])
        }
    }
}
