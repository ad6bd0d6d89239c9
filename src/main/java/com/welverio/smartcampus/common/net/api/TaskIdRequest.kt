/*
 * Request body used when opening site-status notifications, where both the list and its ids may be
 * null.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class TaskIdRequest(
    @SerializedName("taskIdList")
    var taskIdList: List<Int?>? = null
)
