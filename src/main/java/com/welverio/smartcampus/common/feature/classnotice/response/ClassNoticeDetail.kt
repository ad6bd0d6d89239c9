package com.welverio.smartcampus.common.feature.classnotice.response

class ClassNoticeDetail {
    companion object {
        /**
         * Stands in for a missing detail, so a successful result is never null.
         */
        fun empty() = ClassNoticeDetail()
    }
}
