/*
 * Teacher record that is both parsed by Gson from short JSON keys and stored by Room, which uses
 * userId (JSON uid) as the primary key.
 */
package com.welverio.smartcampus.common.feature.user.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Room names the table after the class. isAdmin is an Int flag from JSON key isadmin, not a
 * Boolean.
 */
@Entity
data class TeacherBean(
        @SerializedName(value = "gid")
        val gradeId: String,
        @SerializedName(value = "ctime")
        val createTime: String,
        @SerializedName(value = "schoolName")
        val schoolName: String,
        @SerializedName(value = "sid")
        val schoolId: Int,
        @SerializedName(value = "teaid")
        val id: Int,
        @SerializedName(value = "tname")
        val name: String,
        @SerializedName(value = "isadmin")
        val isAdmin: Int,
        @PrimaryKey
        @SerializedName(value = "uid")
        val userId: Int
)
