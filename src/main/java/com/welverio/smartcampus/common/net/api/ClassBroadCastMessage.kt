/*
 * Holds one broadcast entry for a student at a school: whether they entered, the relation, the
 * reserved person, the time and a description.
 */
package com.welverio.smartcampus.common.net.api

data class ClassBroadCastMessage (
    var describe: String,// 描述
    var enterType: Int,// 是否进入(1是，2否)
    var relation:String,// 关系
    var reserveName: String, // 保留人员
    var schoolId: Long,
    var studentId: Long,
    var studentName: String,
    var time: String
)
