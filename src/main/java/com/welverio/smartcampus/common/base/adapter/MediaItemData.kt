/*
 * One media entry: an image URL, an optional video URL and flag, or an action placeholder.
 */
package com.welverio.smartcampus.common.base.adapter

import com.welverio.smartcampus.common.extensions.empty

class MediaItemData(
    val url: String = String.empty(),
    val isVideo: Boolean = false,
    val videoUrl: String = String.empty(),
    val isAction: Boolean = false
)
