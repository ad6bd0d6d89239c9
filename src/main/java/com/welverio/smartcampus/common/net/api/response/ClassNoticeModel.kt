/*
 * Describes one class notice as it arrives in a JSON response: its id, title, text, images, author
 * and read counts, mapped from the JSON keys given in the SerializedName annotations. All fields
 * are mutable and nullable. The comma-separated cids value is also exposed as a list.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class ClassNoticeModel(
  @SerializedName("aid") var aid: Int? = null, @SerializedName("atitle") var aTitle: String? = null,
  @SerializedName("cids") var cids: String? = null, @SerializedName("content") var content: String? = null,
  @SerializedName("createtime") var createTime: String? = null, @SerializedName("headimg") var headImg: String? = null,
  @SerializedName("imgNum") var imgNum: Int? = null, @SerializedName("imgUrl") var imgUrl: String? = null,
  @SerializedName("tname") var name: String? = null, @SerializedName("readCount") var readCount: String? = null,
  @SerializedName("simpleContent") var simpleContent: String? = null, @SerializedName("unReadCount") var unReadCount: String? = null,
  @SerializedName("visibleClassList") var visibleClassList: List<String>? = null
) {
  /**
   * Built from cids once, on first access, and cached; if cids is reassigned later the list does
   * not change. For example "3,7" gives ["3", "7"], and a null cids gives an empty list.
   */
  val classNames: List<String> by lazy {
    cids?.split(",")?.toMutableList() ?: mutableListOf()
  }
}
