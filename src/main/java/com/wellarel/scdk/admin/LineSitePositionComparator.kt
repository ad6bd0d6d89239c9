/*
 * Orders LineSite values by ascending position; compareValues places a null position before any
 * non-null one.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.LineSite

class LineSitePositionComparator<T : LineSite> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.position, o2.position)
    }
}
