/*
 * A VIEW_TYPE_VOTE_COUNT row that spans 3 and holds a mutable count.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class VotedCountData(id: Long, var count: Int, rect: Rect? = null) : MultiItem(VIEW_TYPE_VOTE_COUNT, 3, id, rect)
