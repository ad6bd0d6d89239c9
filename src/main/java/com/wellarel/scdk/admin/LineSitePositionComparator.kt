package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.LineSite

class LineSitePositionComparator<T : LineSite> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        // Ascending by position; compareValues sorts a null position first.
        return compareValues(o.position, o1.position)
    }
}
