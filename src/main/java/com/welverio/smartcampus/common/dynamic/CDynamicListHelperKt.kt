/*
 * Two file-private constants: a tag string and a refresh delay of 200.
 */
package com.welverio.smartcampus.common.dynamic

private const val TEST_TAG = "EFG"
private const val DELAY_REFRESH = 200L
