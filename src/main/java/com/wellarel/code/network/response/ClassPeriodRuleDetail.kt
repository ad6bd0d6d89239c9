package com.wellarel.code.network.response

/**
 * 班次详情
 */
data class ClassPeriodRuleDetail(
        var cids: String? = null,
        var cname: String? = null,
        var friday: String? = null,
        var monday: String? = null,
        var prid: String? = null,
        var saturday: String? = null,
        var sunday: String? = null,
        var thursday: String? = null,
        var tuesday: String? = null,
        var wensday: String? = null
)
