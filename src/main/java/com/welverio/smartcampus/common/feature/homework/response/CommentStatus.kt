/*
 * Response model that holds a student id, a student name and an integer status, each annotated for
 * Gson field mapping.
 */
package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

data class CommentStatus(@SerializedName("cid")
                         val studentId: Int,
                         @SerializedName("cid")
                         val studentName: String,
                         @SerializedName("cid")
                         val status: Int)
