package com.wellarel.code.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * The navigation icon of TitleBar; TitleBar sets its click to go back and may replace its drawable.
 */
class BackButton : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet?, style: Int) : super(context, attributes, style)
}
