/*
 * Binds a string item to its view by casting the view to TextView and setting its text.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import android.widget.TextView

internal object TextItemSetter : (View, String) -> Unit {
    override fun invoke(checkView: View, itemData: String) {
        (checkView as TextView).text = itemData
    }
}
