package com.wellarel.code.utils

/**
 * Runs action for positions 0 until count one at a time: each step must call proceedNext (or
 * cancel) itself, typically from an async callback. onComplete runs once after the last position.
 */
class RepeatEngine(
    private val count: Int,
    private val action: (Int, RepeatEngine) -> Unit,
    private val onComplete: () -> Unit
) {
    private var position = -1
    private var finished = false

    fun proceedNext() {
        if (finished) return
        position++
        if (position < count) {
            action(position, this)
        } else {
            finished = true
            onComplete()
        }
    }

    /**
     * Stops the run; later proceedNext calls do nothing and onComplete is not called.
     */
    fun cancel() {
        finished = true
    }
}
