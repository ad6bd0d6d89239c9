package com.wellarel.code.network.response

//通知
data class Info (val nid: Int?, val content : String? , val cTime : String ?, val msgType : Int ?)
