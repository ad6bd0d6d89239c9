package com.welverio.smartcampus.common.event

/**
 * 学校改变
 */
class SchoolChangedEvent(
    //是否刷新header显示
    var mRefreshHead: Boolean = false
)
