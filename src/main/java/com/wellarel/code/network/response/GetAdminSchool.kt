package com.wellarel.code.network.response

/**
 * 学校列表
 */
data class GetAdminSchool(
    var authed: Boolean? = null,
    var schoolId: Int? = null,
    var schoolName: String? = null
)
