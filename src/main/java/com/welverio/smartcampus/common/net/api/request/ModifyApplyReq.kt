/*
 * Holds an Int aid and a relation string together as one immutable value.
 */
package com.welverio.smartcampus.common.net.api.request

data class ModifyApplyReq(
    val aid: Int,
    val relation: String
)
