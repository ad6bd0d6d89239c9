package com.welverio.smartcampus.common.net.api

//询问服务器要人脸数据
data class GetUserFaceRequest(
    var userId:Long?,
    var relationFlag: Boolean? = false,
    var type:Int
)
