/*
 * A radio button whose toggle flips the checked state both ways, so tapping a checked button
 * unchecks it instead of leaving it checked.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

class CancelableRadioButton : RadioButton {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun toggle() {
        this.isChecked = !isChecked
    }
}
