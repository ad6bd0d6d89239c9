/*
 * Feeds a copy of the collection to block one element per proceedNext call, first in first out,
 * passing itself so block can advance; onComplete runs once it is empty.
 */
package com.wellarel.code.utils

import java.util.LinkedList

/**
 * Description 链式倒计时，先进先出
 */
class CountDownList<T>(
    list: Collection<T>,
    var block: (T, CountDownList<T>) -> Unit,
    var onComplete: () -> Unit
) {

    var index = 0

    var list = LinkedList<T>(list)

    private fun run() {
        if (list.isNotEmpty()) {
            val poll = list.poll()
            block(poll, this)
            index++
        } else {
            onComplete()
        }
    }

    fun proceedNext() {
        run()
    }
}
