package com.welverio.smartcampus.parent

/**
 * Literal label kept in code rather than in string resources.
 */
private const val CUSTOM_RELATION = "自定义"
