/*
 * A VIEW_TYPE_EXTRA row that spans 3 and holds read and total counts.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class ReadData(id: Long, var readCount: Int, val totalCount: Int, val time: String, rect: Rect? = null) : MultiItem(VIEW_TYPE_EXTRA, 3, id, rect)
