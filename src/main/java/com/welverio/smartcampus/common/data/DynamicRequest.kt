/*
 * Holds a paged request (cid, page, pageSize) and the nested records for a feed item with its
 * comments and likes. Dynamic implements MultiItemEntity, so its type field selects the view type
 * in a multi-item adapter. Its image list and joined name strings are lazy, built once from the
 * raw fields on first read.
 */
package com.welverio.smartcampus.common.data

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.extensions.empty

data class DynamicRequest(val cid: Long? = null,
                          val page: Int? = 0,
                          val pageSize: Int? = 0) {

    /**
     * The lazy properties below are outside the primary constructor, so equals, hashCode and copy
     * ignore them and a copy rebuilds them from its own fields.
     */
    data class Dynamic(val cname: String? = String.empty(),
                       val commentData: List<CommentData>? = null,
                       val coverurl: String? = String.empty(),
                       val createtime: String? = String.empty(),
                       val dcontent: String? = String.empty(),
                       val did: Long? = 0,
                       val headimg: String? = String.empty(),
                       val imgs: String? = String.empty()/*逗号分隔的图片地址*/,
                       val likeData: List<LikeData>? = null,
                       val likecount: Int? = 0,
                       val likeflg: Int? = 0,
                       val tid: Int? = 0,
                       val tname: String? = String.empty(),
                       val type: Int? = 0,
                       val visibleClassList: List<String>? = null,
                       val videoSize: Long? = null
    ) : MultiItemEntity {

        val imageList: List<ImageInfo>? by lazy {
            // Null or empty imgs gives null, not an empty list; "a.jpg,b.jpg" gives two ImageInfo
            // entries with width and height 0.
            if (TextUtils.isEmpty(imgs)) null
            else imgs?.split(",")?.map { imgPath -> ImageInfo(imgPath) }?.toList()
        }

        val likeNames: String? by lazy {
            // Null when likeData is null, and an empty string when the list is empty.
            likeData?.map { it.userName }?.joinToString("、")
        }

        val classNames: String? by lazy {
            visibleClassList?.joinToString(",")
        }

        override fun getItemType(): Int {
            // A null type falls back to 0, the same as the default.
            return type ?: 0
        }
    }

    /**
     * Width and height are vars defaulting to 0, so they can be filled in after the path is
     * parsed.
     */
    data class ImageInfo(var path: String? = null, //图片路径
                         var width: Int = 0,       //图片宽度
                         var height: Int = 0)      //图片高度

    data class CommentData(val commentBody: String? = String.empty(),
                           val floor: Int? = 0,
                           val id: Long = 0,
                           val parentId: Long = 0,
                           val replyUserId: Int? = 0,
                           val replyUserName: String? = String.empty(),
                           val userId: Long? = 0,
                           val userName: String? = String.empty(),
                           val headimg: String? = null,
                           val replyUserType: Int? = null,
                           val userType: Int? = null
    )

    data class LikeData(val createTime: String? = String.empty(),
                        val userId: String? = String.empty(),
                        val userName: String? = String.empty()
    )
}
