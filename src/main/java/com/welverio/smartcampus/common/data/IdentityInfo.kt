/*
 * Pairs an identity integer with an sid as one immutable value.
 */
package com.welverio.smartcampus.common.data

data class IdentityInfo(val identity: Int, val sid: Int)
