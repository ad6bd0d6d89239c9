/*
 * Maps the server's uid and uname onto a user id and username.
 */
package com.welverio.smartcampus.common.feature.classnotice.response

import com.google.gson.annotations.SerializedName

data class ReadUser(@SerializedName("uid") val userId: Long,
                    @SerializedName("uname") val username: String)
