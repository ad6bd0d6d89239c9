package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

//教师任务的备注
data class TaskRemark(
    @SerializedName("remark") var remark: String? = null,
    @SerializedName("teacherHeadImg") var teacherHeadImg: String? = null,
    @SerializedName("tid") var tid: Int? = null,
    @SerializedName("tname") var tname: String? = null
)
