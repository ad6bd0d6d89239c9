/*
 * Gson parses a card detail into this class; status becomes a display label, and the renew and
 * untie flags mean "allowed" when 0, which the two setters force.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * Desc:卡片详情
 */
data class CardDetail(
    @SerializedName("icid")
    val cardId: Long,
    @SerializedName("cardNo")
    val cardIsn: String,
    @SerializedName("createUser")
    val operator: String,
    @SerializedName("renew")
    var resumable: Int,
    @SerializedName("time")
    val bindTime: String,

    @SerializedName("title")
    val userType: Int,
    var status: Int,
    var untie: Int // 是否可以解绑
) {
    fun getCardStatusString(): String {
        // Codes 10 to 50 each have their own label; any other code, including the 0 from error(),
        // gets the last label.
        return when (status) {
            10 -> "正常"
            20 -> "挂失"
            30 -> "报失"
            40 -> "删除"
            50 -> "毕业"
            else -> "退学"
        }
    }

    fun canResume() = resumable == 0

    fun setCanResume() {
        resumable = 0
    }

    fun setCanUntie() {
        untie = 0
    }

    fun canUntie() = untie == 0

    companion object {
        /**
         * The fallback has zero ids and flags, so canResume() and canUntie() both return true.
         */
        fun error(
        ) = CardDetail(
            0L,
            String.empty(),
            String.empty(),
            0,
            String.empty(),
            0,
            0,
            0
        )
    }
}
