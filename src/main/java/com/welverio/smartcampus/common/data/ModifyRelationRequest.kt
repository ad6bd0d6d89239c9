/*
 * Links parentUid and studentUid with a relation string; all three values are required.
 */
package com.welverio.smartcampus.common.data

data class ModifyRelationRequest(val parentUid: Int, val studentUid: Int, val relation: String)
