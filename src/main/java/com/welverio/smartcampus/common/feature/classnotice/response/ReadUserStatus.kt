package com.welverio.smartcampus.common.feature.classnotice.response

class ReadUserStatus {
    companion object {
        /**
         * Stands in for a missing reply, so a successful result is never null.
         */
        fun error() = ReadUserStatus()
    }
}
