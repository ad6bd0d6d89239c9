package com.welverio.smartcampus.common.joinclass

/**
 * Private to this file. A key renamed here must match wherever the argument is written.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val CUSTOM_RELATION = "自定义"
