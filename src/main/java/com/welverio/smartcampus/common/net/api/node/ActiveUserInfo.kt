package com.welverio.smartcampus.common.net.api.node

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 激活时用的用户信息
 */
@Parcelize
data class ActiveUserInfo(
    var activeUserName: String?,
    var activeUserId: Long,
    var activeUserSchoolId: Long,
    var activeType: String = ""
) : Parcelable
