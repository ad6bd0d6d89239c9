/*
 * Describes one submitted answer: its text, attached file paths and type, the submitting parent,
 * the teacher's remarks and video size, with JSON keys set by SerializedName. It also carries a
 * cover image path and the bitmap's width and height.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class CommitDetail(
  @SerializedName("annexPath") var annexPath: List<String>? = null, @SerializedName("annexType") var annexType: Int? = null,
  @SerializedName("commitContent") var commitContent: String? = null, @SerializedName("commitId") var commitId: Int? = null,
  @SerializedName("myCommit") var myCommit: Boolean? = false, @SerializedName("commitTime") var commitTime: String? = null,
  @SerializedName("parentHeadImg") var parentHeadImg: String? = null, @SerializedName("parentName") var parentName: String? = null,
  @SerializedName("teacherRemarks") var teacherRemarks: TaskRemark? = null, @SerializedName("videoSize") var videoSize: Int? = null,
  var coverImagePath: String? = null
){
  /**
   * Declared in the class body rather than the constructor, so bmpWidth and bmpHeight start at 0
   * and are left out of equals, hashCode, copy and toString.
   */
  var bmpWidth = 0
  var bmpHeight = 0
}
