/*
 * Grabs a single frame from a local video with MediaMetadataRetriever and can save that frame
 * beside the video as a cover image, returning the new file's path. The retriever is released even
 * when decoding throws.
 */
package com.welverio.smartcampus.common.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

object VideoUtils {

    fun getVideoFrame(path: String, frameTime: Long? = null): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // frameTime is in microseconds; without it the retriever picks its own representative
            // frame.
            return if (frameTime == null) retriever.frameAtTime else retriever.getFrameAtTime(frameTime)
        } finally {
            retriever.release()
        }
    }

    fun getVideoCover(path: String, frameTime: Long? = null): String {
        val bitmap = getVideoFrame(path, frameTime)
        // Keeps everything up to and including the last slash, so "/a/b.mp4" gives "/a/".
        val dir = path.substring(0, path.lastIndexOf("/") + 1)
        val coverPath = "$dir${System.currentTimeMillis()}.jpg"
        saveBitmap(bitmap, coverPath)
        return coverPath
    }
}
