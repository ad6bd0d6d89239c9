/*
 * A FrameLayout that inflates its own child layout and exposes the image view and the delete text
 * view inside it, so callers can set the picture and handle the delete decoration.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welverio.smartcampus.common.R

class DecorateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.delete_iamge_layout, this, true)
    }

    /**
     * This must stay below the init block, because Kotlin runs initializers in textual order and
     * findViewById only finds the view after the inflate.
     */
    val imageView: ImageView = findViewById(R.id.image)

    val decorateView: TextView = findViewById(R.id.decor_delete)

}
