package com.welverio.smartcampus.common.net.api

//通知端侧人脸变动请求
data class NotifyAddFaceRequest(
    var notifyMsg: String? = null, //通知消息
    var receiverType: String? = null, //消息接收者
    var schoolId: Long? = 0,
    var userIds: List<String>? = null
)
