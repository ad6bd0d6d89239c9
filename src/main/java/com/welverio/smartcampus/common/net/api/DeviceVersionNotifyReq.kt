/*
 * Pairs a DeviceVersion with an sn string. deviceVersion has no default, so callers must pass it,
 * even if null.
 */
package com.welverio.smartcampus.common.net.api

data class DeviceVersionNotifyReq (
    var deviceVersion: DeviceVersion?,
    var sn: String? = null
)
