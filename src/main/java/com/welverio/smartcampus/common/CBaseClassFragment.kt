package com.welverio.smartcampus.common

private const val TAG = "CBaseClassFragment"

const val DEFAULT_PAGE_COUNT = 4

const val DEFAULT_DISPLAY = false

/**
 * These are three consecutive values, 9 to 11, one for each class moment variant.
 */
const val CLASS_MOMENT = 9
const val CLASS_MOMENT2 = 10
const val CLASS_MOMENT3 = 11
