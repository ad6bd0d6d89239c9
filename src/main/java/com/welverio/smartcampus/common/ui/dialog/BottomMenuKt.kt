/*
 * Declares the string constant ACTION_CANCEL, which Java code reaches through the BottomMenuKt
 * class.
 */
@file:JvmName("BottomMenuKt")

package com.welverio.smartcampus.common.ui.dialog

const val ACTION_CANCEL="-0x1"
