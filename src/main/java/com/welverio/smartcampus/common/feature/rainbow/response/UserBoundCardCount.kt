/*
 * Gson-mapped bound-card totals with nullable per-class and teacher breakdowns; the companion's
 * error() supplies a fallback whose three counts are zero.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * 每班绑卡数量（接口）
 *
 * @property boundCardCount 绑定的卡总数量
 * @property unbindCardCount 未绑定的卡总数量
 * @property userCount 用户总数
 */
data class UserBoundCardCount(
    @SerializedName("cCardData")
    val classCountList: List<ClassCount>?,
    @SerializedName("tCardData")
    val teacherCount: GroupCount?,
    @SerializedName("count")
    val boundCardCount: Int,
    @SerializedName("uncount")
    val unbindCardCount: Int,
    @SerializedName("totalcount")
    val userCount: Int
) {
    companion object {
        /**
         * Both breakdowns are non-null here, whereas Gson leaves them null when the JSON omits
         * cCardData or tCardData.
         */
        fun error(): UserBoundCardCount = UserBoundCardCount(
            emptyList(),
            GroupCount(String.empty(), 0),
            0, 0, 0
        )
    }
}
