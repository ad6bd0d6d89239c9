/*
 * Pairs an integer aid with a relation string, both required and read-only.
 */
package com.welverio.smartcampus.common.data

data class ModifyApplyRequest(val aid: Int, val relation: String)
