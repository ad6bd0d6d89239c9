/*
 * A mutable holder for a notice's detail fields. Every field starts null and accepts null, except
 * visibleScope, which starts at 0.
 */
package com.welverio.smartcampus.common.net.api.response

class NoticeDetailModel {
    var aid: Int? = null
    var atitle: String? = null
    var cids: String? = null
    var contentList: MutableList<PublishContentVo>? = null
    var createtime: String? = null
    var headimg: String? = null
    var readCount: String? = null
    var tname: String? = null
    var unReadCount: String? = null
    var visibleClassList: List<String>? = null
    var visibleScope: Int? = 0
}
