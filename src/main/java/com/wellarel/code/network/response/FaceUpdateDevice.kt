package com.wellarel.code.network.response

/**
 * Body of the face device update. Every property defaults to null, so the settings screen can
 * start from an empty instance and fill in only what the user changed; Gson leaves null fields
 * out of the JSON.
 */
data class FaceUpdateDevice(
    var deviceName: String? = null,
    var doorCloseType: Int? = null,
    var entranceType: String? = null,
    var deviceId: Int? = null,
    var offTime: String? = null,
    var onTime: String? = null,
    var pictureExpressType: Int? = null,
    var schoolId: String? = null,
    var schoolName: String? = null,
    var sn: String? = null,
    var state: String? = null,
    var statusUploadRate: String? = null,
    var version: String? = null,
    var voiceBroadcast: Int? = null,
    var volumeType: Int? = null,
    var direction: Int? = null,
    var recognitionDistance: Int? = null
)
