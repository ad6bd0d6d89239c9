/*
 * Declares file-private constants: a log tag, two animation timings and a size value.
 */
@file:JvmName("AdActivityKt")

package com.welverio.smartcampus.ad

private const val TAG = "AdActivity"

private const val ANIM_HIDE_TIME = 200L

private const val ANIM_TIME = 2000L

private const val SIZE = 100
