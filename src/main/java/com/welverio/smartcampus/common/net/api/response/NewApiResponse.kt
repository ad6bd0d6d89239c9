/*
 * Integer view-type constants for subject and teacher list items.
 */
package com.welverio.smartcampus.common.net.api.response

const val TYPE_SUBJECT_ITEM = 0
const val TYPE_SUBJECT_ADD = 3

const val ITEM_TYPE_TEACHER_GRADE = 0
const val ITEM_TYPE_TEACHER = 1
