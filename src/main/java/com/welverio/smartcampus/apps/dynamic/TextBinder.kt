/*
 * Sets a string as a TextView's text; any other view type throws ClassCastException.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import android.widget.TextView

object TextBinder : (View, String) -> Unit {
    override fun invoke(view: View, itemData: String) {
        (view as TextView).text = itemData
    }
}
