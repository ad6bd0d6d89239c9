/*
 * Gson model of a parent record. SerializedName maps the short JSON keys cid, csid, pname and uid
 * onto readable names, while relation, schoolName and state keep their JSON keys.
 */
package com.welverio.smartcampus.common.feature.user.response

import com.google.gson.annotations.SerializedName

data class ParentBean(
        @SerializedName(value = "cid")
        val classId: Int,
        @SerializedName(value = "csid")
        val studentId: Long,            // 学生ID
        @SerializedName(value = "pname")
        val name: String,
        @SerializedName(value = "relation")
        val relation: String,
        @SerializedName(value = "schoolName")
        val schoolName: String,
        @SerializedName(value = "state")
        val state: Int,
        @SerializedName(value = "uid")
        val userId: Int              // 用户ID
)
