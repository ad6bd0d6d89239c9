/*
 * Holds one period configuration; every field is a nullable string that is null by default.
 */
package com.wellarel.code.network.response

data class PeriodConfigVo(
    var name: String? = null,
    var oneperiod: String? = null,
    var psid: String? = null,
    var turns: String? = null,
    var twoperiod: String? = null
)
