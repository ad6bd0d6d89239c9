/*
 * In-place removal helpers for mutable lists, plus filter-then-map and an equals-based duplicate
 * check.
 */
package com.welverio.smartcampus.common.extensions

fun <E> MutableList<E>.remove(predicate: (E) -> Boolean) =
    remove(predicate) { _, _ ->}

/**
 * Removes at the same index each time because later items shift down, e.g. start 1 and count 2 on
 * [a,b,c,d] leaves [a,d].
 */
fun <E> MutableList<E>.removeRange(startIndex: Int, count: Int) {
    for (index in 0 until count) {
        removeAt(startIndex)
    }
}

/**
 * The index is not advanced after a removal, since the next item shifts into that slot, so the
 * index given to action is the post-shift position.
 */
fun <E> MutableList<E>.remove(predicate: (E) -> Boolean, action: (Int, E) -> Unit): Boolean {
    var index = 0
    var hasRemove = false
    while (index < size) {
        if (predicate(this[index])) {
            val element = removeAt(index)
            action(index, element)
            hasRemove = true
        } else {
            index++
        }
    }
    return hasRemove
}

fun <E, T> List<E>.filterMap(
    predicate: (E) -> Boolean,
    transformer: (E) -> T
): List<T> {
    val transformerList = ArrayList<T>()
    forEach {
        if (predicate(it)) {
            transformerList.add(transformer(it))
        }
    }
    return transformerList
}

/**
 * Compares each item with every later one by equals, so lists of size 0 or 1 return false.
 */
fun <T> List<T>.hasReduplicateItem(): Boolean {
    if (size < 1) {
        return false
    }
    val last = size - 1
    var index = 0
    while (index < last) {
        val currentItem = get(index)
        index++
        for (next in index until size) {
            if (currentItem == get(next)) {
                return true
            }
        }
    }
    return false
}

/**
 * Removes only the first run of matches; e.g. even on [1,2,4,5,6] calls action(1) twice and leaves
 * [1,5,6].
 */
fun <E> MutableList<E>.removeContinuous(predicate: (E) -> Boolean, action: (Int) -> Unit) {
    var index = 0
    var hasRemove = false
    while (index < size) {
        if (predicate(this[index])) {
            action(index)
            removeAt(index)
            hasRemove = true
        } else {
            index++
            if (hasRemove) {
                break
            }
        }
    }
}
