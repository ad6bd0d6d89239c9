/*
 * Gson model grouping one day's photos: the stime date string and its photoVos list of UserPhoto.
 */
package com.welverio.smartcampus.common.feature.user.response

import com.google.gson.annotations.SerializedName

data class UserDailyPhotos(
        @SerializedName(value="stime")
        val date: String,// 图片时间
        @SerializedName(value="photoVos")
        val photos: List<UserPhoto>// 图片集合
)
