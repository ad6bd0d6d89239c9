/*
 * Models one class-circle post. It carries its author, text, like data and visible classes. Lazy
 * properties turn the comma-separated image string and the like list into display forms.
 */
package com.welverio.smartcampus.common.net.api.response

import android.text.TextUtils
import com.welverio.smartcampus.common.extensions.empty

class ClassNewsResp {

    var commentData: List<CommentInfoVo>? = null
    var cname: String? = String.empty()
    var coverurl: String? = String.empty()
    var createtime: String? = String.empty()
    var dcontent: String? = String.empty()
    var did: Long? = 0

    var headimg: String? = String.empty()
    var imgs: String? = String.empty()

    /**
     * Computed once, on first access, from the value imgs has at that moment. It is null when imgs
     * is null or empty.
     */
    val imageList: List<BasePhoto>? by lazy {
        if (TextUtils.isEmpty(imgs)) {
            null
        } else {
            // Splitting "a.jpg,b.jpg" yields two BasePhoto entries.
            imgs?.split(",")?.map {
                BasePhoto(it)
            }?.toMutableList()
        }
    }

    var likecount: Int? = 0
    var likeflg: Int? = 0 //是否点赞
    var tid: Int? = 0
    var tname: String? = String.empty()


    var videoSize: Long? = null //视频的长度
    var visibleClassList: List<String>? = null

    var likeData: List<DynamicLikeVo>? = null
    /**
     * Joins each liker's userName with "、", computed once. It is null when likeData is null.
     */
    val likeNames by lazy {
        likeData?.map { it.userName }?.joinToString("、")
    }

    /**
     * type ==1 图片
     * type ==2 视频 */
    var type: Int? = 0
    /**
     * Joins visible class names with commas, computed once. For example, ["A","B"] becomes "A,B".
     */
    val classNames by lazy {
        visibleClassList?.joinToString(",")
    }
}
