/*
 * Immutable pair of id and title describing one pager tab; equality compares both.
 */
package com.welverio.smartcampus.common.base

data class PagerTabItem(val id: Long, val title: String)
