/*
 * Sends a title and a PublishContentVo list to the given cids; every field may be null.
 */
package com.welverio.smartcampus.common.net.api.request

import com.welverio.smartcampus.common.net.api.response.PublishContentVo

data class ClassPublishNoticeRequest(var cids : List<Long>? = null,var contentList: List<PublishContentVo>? = null,var title: String? = null)
