/*
 * Stacks a cropped image that fills the frame under a centered play icon, which stays hidden until
 * the item is flagged as a video; imageView and isVideo find both children by index, so the order
 * of the two addView calls in init must not change.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.wellarel.code.ui.SquareImageView
import com.welverio.smartcampus.common.R

class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        addView(
            SquareImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            },

            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // This view is added second, so it sits at index 1 and draws over the image.
        addView(
            SquareImageView(context).apply {
                setImageResource(R.mipmap.ic_play)
                visibility = View.GONE
            },
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )
    }

    val imageView get() = getChildAt(0) as ImageView

    var isVideo: Boolean = false
        set(value) {
            // Only the overlay's visibility changes; the image at index 0 is left as it is.
            getChildAt(1).visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }
}
