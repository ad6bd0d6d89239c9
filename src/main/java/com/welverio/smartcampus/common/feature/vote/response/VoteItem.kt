/*
 * Holds one poll option as a multi-layout list entry. A status of 1 marks it as chosen; status,
 * count and progress can change in place.
 */
package com.welverio.smartcampus.common.feature.vote.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 投票选项对象 多布局基类-MultiItem
 */
data class VoteItem(
    @SerializedName("item") val content: String,      //选项内容
    var status: Int,        //状态0未选中1已选中
    @SerializedName("vcount") var count: Int,         //投票人数
    @SerializedName("viid") val id: Long,         //选项id
    @Expose var progress: Int = 0            //进度
) : MultiItem() {

    fun isChecked() = status == 1

    /**
     * 标记为已选中
     */
    fun setChecked() {
        // Only the status becomes 1; count and progress stay unchanged.
        this.status = 1
    }

}
