/*
 * Mutable holder pairing a task id with one TrackPoint; both fields default to null.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.TrackPoint

data class PushTrackPoint(var taskId:Int? = null, var trackPoint:TrackPoint? = null)
