/*
 * Holds one request's state as a single integer code that the four setter methods overwrite and
 * the is-methods compare; a new instance counts as failed.
 */
package com.welverio.smartcampus.common.base.old

data class RequestStatus(
        var actionId: Long = 0L,
        // 0 = failed, 1 = success, 2 = requesting, 3 = complete
        private var status: Int = 0) {

    fun success() {
        status = 1
    }

    fun failed() {
        status = 0
    }

    fun requesting() {
        status = 2
    }

    fun complete() {
        status = 3
    }

    fun isSuccess() = (status == 1)

    fun isFailed() = (status == 0)

    fun isRequesting() = (status == 2)

    fun isCompleted() = (status == 3)


}
