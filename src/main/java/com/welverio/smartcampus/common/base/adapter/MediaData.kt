/*
 * Media item whose list, by default, starts with one action entry.
 */
package com.welverio.smartcampus.common.base.adapter

import kotlin.collections.mutableListOf

class MediaData(val medias: MutableList<MediaItemData> = mutableListOf(MediaItemData(isAction = true)))
    : MultiItem(VIEW_TYPE_MEDIA)
