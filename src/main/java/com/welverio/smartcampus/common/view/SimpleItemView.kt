/*
 * A thumbnail cell: a centre-cropped, full-width ImageView with a play icon centred over it, shown
 * only while isVideo is true. Both children are added in init in a fixed order, and the accessors
 * depend on that order.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.welverio.smartcampus.common.R

class SimpleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // This is child 0, returned by getImageView; callers load the image into it.
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(image, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })
        val icon = ImageView(context).apply {
            setImageResource(R.mipmap.ic_play)
            visibility = View.GONE
        }
        addView(icon, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })
    }

    fun getImageView(): ImageView {
        // Relies on child 0 being the image; a child added in front of it breaks the cast.
        return getChildAt(0) as ImageView
    }

    var isVideo: Boolean = false
        set(value) {
            // Child 1 is the play icon added second in init.
            getChildAt(1).visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }
}
