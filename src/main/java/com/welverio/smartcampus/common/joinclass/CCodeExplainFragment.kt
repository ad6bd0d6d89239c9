package com.welverio.smartcampus.common.joinclass

/**
 * Private top-level constants are file-scoped, so these names don't clash with sibling files.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
