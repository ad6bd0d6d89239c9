/*
 * Carries one family pickup entry: user, relation, student, name and two ids.
 */
package com.welverio.smartcampus.common.data

data class FamilyPickupRequest(val uid: Int, val relation: String, val studentId: Int, val sid: Int, val name: String, val cid: Int)
