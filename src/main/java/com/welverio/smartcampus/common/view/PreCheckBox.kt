/*
 * A CheckBox whose check changes, taps included, go through setChecked, where a pre-check listener
 * can veto them.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

class PreCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CheckBox(context, attrs) {

    private var mPreCheckListener: ((Boolean) -> Boolean)? = null

    fun setPreCheckListener(listener: (Boolean) -> Boolean) {
        mPreCheckListener = listener
    }

    override fun setChecked(checked: Boolean) {
        // A false result leaves the state unchanged; without a listener the box behaves as a
        // normal CheckBox.
        mPreCheckListener?.let { if (it.invoke(checked)) super.setChecked(checked) } ?: super.setChecked(checked)
    }
}
