/*
 * Login session model that Gson fills from JSON whose keys differ from the property names, and
 * that Room stores as an entity keyed by token. Converters is registered for the columns that need
 * conversion, and error() and isValid() together mark a failed or empty session.
 */
package com.welverio.smartcampus.common.feature.user.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * class name: UserToken
 */
@Deprecated(message = "app的登录流程已经修改，此模型已经失效。")
@Entity
@TypeConverters(Converters::class)
data class UserToken(
    @SerializedName("accToken") var imToken: String?,
    @SerializedName("accid") var imUserId: String?,
    @SerializedName("account") val account: String,
    @SerializedName(value = "agentId") val agentid: Int,
    @SerializedName("userId") val ruserId: Int,
    @SerializedName("shiro") val authority: Int,
    @SerializedName("subShiro") val subAuthority: List<Int>?,
    @PrimaryKey @SerializedName("token") var token: String,
    @SerializedName("uid") val userId: Long?,
    @SerializedName("uname") val username: String?,
    @SerializedName("sname") val schoolName: String?,
    @SerializedName("sid") val schoolId: Long?,
    @SerializedName("headimg") var avatarUrl :String? = null,
    var active: Boolean = true
) {
    companion object {
        fun error(): UserToken {
            // Builds a placeholder with empty strings, zero ids and authority 10, so callers get a
            // non-null object; isValid() returns false for it because userId is 0.
            return UserToken(String.empty(), String.empty(), String.empty(), agentid = 0, ruserId = 0, authority = 10, subAuthority = null, token = String.empty(), userId = 0, username = String.empty(), schoolName = String.empty(), schoolId = 0)
        }
    }

    fun isValid(): Boolean {
        // A null userId counts as valid; only an explicit 0, as set by error(), fails.
        return userId == null || userId != 0L
    }
}
