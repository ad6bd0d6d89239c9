/*
 * Describes a paged request for notifications and the page that comes back. Each notification is a
 * list entry for a multi-item adapter, and it can parse its JSON content string on demand into
 * ContentData using the shared Gson instance.
 */
package com.welverio.smartcampus.common.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.extensions.empty

data class SystemNotifyRequest(val currentPage: Int,
                               val pageSize: Int,
                               val receiverType: Int) {
    data class SystemNotifyInfo(val detailList: List<SystemNotify>,
                                val totalCount: Int)

    data class SystemNotify(val title: String,
                            val content: String?,
                            val ctime: String,
                            val url: String?,
                            val msgType: Int): MultiItemEntity {
        /**
         * Every notification reports item type 1, whatever its msgType.
         */
        override fun getItemType(): Int {
            return 1
        }

        /**
         * The content is parsed again with Gson on each access, and null content yields null
         * without parsing.
         */
        val contentData: ContentData?
            get() {
                return if (null != content) {
                    GsonModule.gson.fromJson(content, ContentData::class.java)
                } else {
                    null
                }
            }
    }

    data class ContentData(val msgType: Int?,
                           val title: String?,
                           val body: String? = String.empty(),
                           val product: Int?)
}
