/*
 * Holds one school device's data; every field is nullable and null by default.
 */
package com.wellarel.code.network.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Generates the Parcelable code, so the nested DeviceVersion must be parcelable too.
 */
@Parcelize
data class SchoolDevicesModel(
    var deviceId: Int? = null,
    var deviceName: String? = null,
    var newDeviceVersion: DeviceVersion? = null,
    var schoolId: String? = null,
    var sn: String? = null,
    var state: String? = null,
    var versionNo: String? = null
) : Parcelable
