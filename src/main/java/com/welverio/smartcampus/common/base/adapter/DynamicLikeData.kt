/*
 * List item, of type 20 and span size 3, whose display text is built from its likers' usernames.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.dynamic.response.DynamicLike
import kotlin.text.removeSuffix

class DynamicLikeData(
    id: Long,
    var content: String = String.empty(),
    var liker: List<DynamicLike>? = null,
    rect: Rect? = null
) : MultiItem(
    mItemType = 20,
    spanSize = 3,
    mId = id,
    marginRect = rect
) {
    /**
     * Needs liker to be set first, or the !! throws; each username is appended followed by
     * String.comma().
     */
    fun generateContent() {
        var text = String.empty()
        liker!!.forEach {
            text += it.username + String.comma()
        }
        content = text
        // Strips the separator left after the last name, e.g. likers A and B build A+sep+B+sep,
        // and this leaves A+sep+B.
        content = content.removeSuffix(String.comma())
    }
}
