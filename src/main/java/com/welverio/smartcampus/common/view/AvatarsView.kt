/*
 * A horizontal row of up to five round avatar images, overlapped by default through a negative
 * start margin. Styling attributes are read once when the view is built, and all five image slots
 * are created then, hidden outside the layout editor. setData later fills the leading slots with
 * loaded images and hides the rest, so the visible count follows the list size, capped at five.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cc.core.ui.widget.RoundImageView
import com.welverio.smartcampus.common.R
import unnamed.loadImage

class AvatarsView : LinearLayout {

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.AvatarsView).apply {
            // The default margin is negative, so each avatar slides under the previous one and the
            // row overlaps.
            val itemMargin = getDimensionPixelOffset(
                R.styleable.AvatarsView_al_item_margin,
                -resources.getDimensionPixelSize(R.dimen.dp_22)
            )
            val itemSize = getDimensionPixelOffset(
                R.styleable.AvatarsView_al_item_size,
                resources.getDimensionPixelSize(R.dimen.dp_40)
            )
            val strokeWidth = getDimensionPixelOffset(
                R.styleable.AvatarsView_al_item_stroke_width,
                resources.getDimensionPixelSize(R.dimen.small)
            )
            val strokeColor = getColor(R.styleable.AvatarsView_al_item_stroke_color, Color.WHITE)

            // The typed array is released before the children are built; every value needed later
            // has already been copied into locals.
            recycle()

            // Exactly five slots exist, so any list items past the fifth are never shown.
            repeat(5) { i ->
                RoundImageView(context).apply {
                    setStroke(
                        strokeWidth,
                        strokeColor
                    )
                    setImageResource(R.drawable.ic_logo)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // In the layout editor the placeholder logos stay visible to give a preview;
                    // at runtime the slots stay hidden until data arrives.
                    if(!isInEditMode) {
                        visibility = GONE
                    }
                }.let { imageView ->
                    addView(imageView, LayoutParams(itemSize, itemSize).apply {
                        // The first avatar has no start margin, so the overlap only applies
                        // between neighbours.
                        marginStart = if (i == 0) 0 else itemMargin
                    })
                }
            }

        }

    } 

    /**
     * displayBlock turns each item into the image source passed to loadImage. Example: a list of 3
     * shows slots 0 to 2 and hides slots 3 and 4; an empty list hides every slot.
     */
    fun <T> setData(list: List<T>, displayBlock: (T) -> String) {
        for (i in 0 until childCount) {
            // Every child is one of the RoundImageViews added in initAttrs, so this cast relies on
            // nothing else being added to the row.
            val child = getChildAt(i) as ImageView
            if (i < list.size) {
                child.loadImage(
                    displayBlock(list[i]),
                    R.drawable.avatar_place_holder
                )
                child.visibility = View.VISIBLE
            } else {
                child.visibility = View.GONE
            }
        }
    }
}
