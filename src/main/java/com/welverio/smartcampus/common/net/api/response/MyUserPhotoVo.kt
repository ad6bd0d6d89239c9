package com.welverio.smartcampus.common.net.api.response

data class MyUserPhotoVo(
    var dateOfMonth: String? = null,
    var photoVos: List<UserPhotoVo>? = null,
    var stime: String? = null
) {
    /**
     * Computed once on first access from the last "-" part, so "ab-07" gives "07". No "-" or null
     * gives "".
     */
    val month: String by lazy {
        dateOfMonth?.split("-")?.let {
            if (1 < it.size) {
                it[it.size - 1]
            } else ""
        } ?: ""
    }

    val day: String by lazy {
        stime?.split("-")?.let {
            if (1 < it.size) {
                it[it.size - 1]
            } else ""
        } ?: ""
    }
}
