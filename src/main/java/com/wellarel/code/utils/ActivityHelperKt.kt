/*
 * Returns the top tracked activity as T, or null if there is none or it is not a T.
 */
@file:JvmName("ActivityHelperKt")

package com.wellarel.code.utils

inline fun <reified T> getTopActivity(): T? {
    return ActivityHelper.getTopActivity() as? T
}
