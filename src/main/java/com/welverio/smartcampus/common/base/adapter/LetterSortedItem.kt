/*
 * Wraps a data value together with a checked flag and its sorting letter.
 */
package com.welverio.smartcampus.common.base.adapter

class LetterSortedItem<T>(
    val data: T,
    var checked: Boolean = false,
    var letter: String
)
