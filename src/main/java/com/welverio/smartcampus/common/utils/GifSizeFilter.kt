package com.welverio.smartcampus.common.utils

import android.content.Context
import android.graphics.BitmapFactory
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * GIF过滤：太小或太大的动图不可选
 *
 * A GIF must be at least minWidth x minHeight pixels and at most maxSize bytes. Items whose size
 * or dimensions cannot be read pass.
 */
class GifSizeFilter(
    private val minWidth: Int,
    private val minHeight: Int,
    private val maxSize: Int
) : Filter() {

    override fun constraintTypes(): Set<MimeType> {
        return setOf(MimeType.GIF)
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        val resolver = context.contentResolver
        val uri = item.uri ?: return null

        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            return null
        }
        val size = try {
            resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
        } catch (e: Exception) {
            -1L
        }

        val tooSmall = options.outWidth in 1 until minWidth || options.outHeight in 1 until minHeight
        val tooLarge = size > maxSize
        return if (tooSmall || tooLarge) {
            // 1024 * 1024 bytes count as one megabyte, rounded down.
            IncapableCause("动图尺寸需不小于${minWidth}x${minHeight}，大小不超过${maxSize / 1024 / 1024}M")
        } else {
            null
        }
    }
}
