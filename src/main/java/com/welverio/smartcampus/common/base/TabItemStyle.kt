/*
 * Holds the icon drawables and text colors a tab uses in its selected and unselected states. As a
 * data class it compares by value.
 */
package com.welverio.smartcampus.common.base

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class TabItemStyle(@DrawableRes
                        val selectedIcon: Int,
                        @DrawableRes
                        val unSelectedIcon: Int,
                        @ColorInt
val selectedTextColor: Int,
@ColorInt
val unselectedTextColor: Int)
