/*
 * Describes one version by versionNo, versionUrl, type and description. Every field is nullable
 * and defaults to null.
 */
package com.welverio.smartcampus.common.net.api

data class DeviceVersion (
    var description: String? = null,
    var type: Int? = null,
    var versionNo: String? = null,
    var versionUrl: String? = null
)
