/*
 * Holds a thumbnail file path, with width and height that default to 0.
 */
package com.wellarel.code.utils

data class VideoThumbnailInfo(var thumbnailPath: String,
                              var wdith: Int = 0, var height: Int = 0)
