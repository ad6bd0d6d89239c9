/*
 * Groups nullable read and unread counts, name lists and class fields, all set through mutable
 * properties.
 */
package com.welverio.smartcampus.common.net.api.response

class ReadDetailModel{
        var readCount:Int?=null
        var unReadCount:Int?=null
        var readName:List<String>?=null
        var unReadName:List<String>?=null
        /**
         * Defaults to 0, unlike every other field here, which starts as null.
         */
        var classId:Int?=0
        var className:String?=null
        var readParentUidList:List<Int>?=null
}
