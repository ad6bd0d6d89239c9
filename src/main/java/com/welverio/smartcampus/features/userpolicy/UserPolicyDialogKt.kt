/*
 * Finds the first occurrence of target and returns an end-exclusive range; an absent target starts
 * at -1.
 */
@file:JvmName("UserPolicyDialogKt")

package com.welverio.smartcampus.features.userpolicy

fun CharSequence.range(target: CharSequence): IntRange {
    val start = indexOf(target.toString())
    return IntRange(start, start + target.length)
}
