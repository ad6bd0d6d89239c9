/*
 * Holds one personal photo or video entry parsed by Gson, with imgpath mapped to imagePath, and
 * extends MultiItem for multi-type lists.
 */
package com.welverio.smartcampus.common.feature.user.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * class name: UserPhoto
 * Description: 个人图片
 */

data class UserPhoto(val createTime: String, @SerializedName("imgpath") val imagePath: String,
                     val type: Int, val videoUrl: String?,var date:String
):MultiItem() {
    /**
     * Only type 1 is a video; any other value, including 0, counts as an image.
     */
    fun isVideo()= type == 1
}
