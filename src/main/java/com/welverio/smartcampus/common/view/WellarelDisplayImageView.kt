/*
 * Shows an image whose height follows the loaded bitmap's aspect ratio. Both load methods record
 * the bitmap's width and height in bmWidth and bmHeight, which onMeasure reads. Until both are
 * non-zero, the view measures like a plain image view.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WellarelDisplayImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var bmWidth = 0
    var bmHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (bmWidth == 0 || bmHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Bitmaps taller than they are wide are measured by the superclass with the width spec
        // passed for both dimensions.
        if (bmWidth < bmHeight) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            // Otherwise the height scales with the width: an 800 x 400 bitmap in a 300-pixel width
            // gives 150.
            val widthMod = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(
                widthMod,
                (bmHeight.toFloat() / bmWidth.toFloat() * widthMod.toFloat()).toInt()
            )
        }
    }

    fun loadImage(
        url: String? = null,
        errorRes: Int? = Color.parseColor("#f2f2f2"),
        callback: (() -> Unit)? = null
    ) {
        // submit().get() blocks, so loading runs off the main thread. A failure leaves bm null and
        // shows errorRes as a colour; callback runs on the main thread once either is shown.
        GlobalScope.launch {
            var bm: Bitmap? = null
            try {
                bm = Glide.with(context).asBitmap().load(url).submit().get()
            } catch (error: Exception) {
            }

            bm?.also {
                withContext(Dispatchers.Main) {
                    // The sizes are stored before the bitmap is set, so a measure pass that
                    // follows sees the new ratio.
                    bmWidth = it.width
                    bmHeight = it.height
                    setImageBitmap(it)
                }
            }
            withContext(Dispatchers.Main) {
                // A null errorRes leaves whatever image was shown before.
                if (bm == null) errorRes?.let { setImageDrawable(ColorDrawable(it)) }
                callback?.invoke()
            }
        }
    }

    fun loadImage(imgRes: Int) {
        // The resource is decoded here only to read its size, on the calling thread, before
        // setImageResource loads it for display.
        BitmapFactory.decodeResource(resources, imgRes).also {
            bmWidth = it.width
            bmHeight = it.height
        }
        setImageResource(imgRes)
    }
}
