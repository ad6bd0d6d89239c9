/*
 * Codes for ListResult's type, naming the kind of change it last recorded.
 */
package com.welverio.smartcampus.common.base.old

const val TYPE_INSERT = 1
const val TYPE_CHANGE = 2
const val TYPE_REMOVE = 3
const val TYPE_REFRESH = 4
const val TYPE_MOVE = 5
