package com.welverio.smartcampus.common.net.api.node

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 卡的详细信息
 */
@Parcelize
data class CardBean(
    var cardType: String?, //卡类型
    var cardNo: String,//实体卡号
    var code: String,//物理卡号
    var activeUserId: Long,//激活用户id
    var activeUserName: String? = "",//激活用户名
    var hasActiveType: Boolean,//是否有激活方式
    var activeProductName: String?,//激活产品名
    var schoolId: Int = 0//学校id
) : Parcelable
