/*
 * Keeps a deprecated helper that only builds and shows AddUserBottomDialog with the given title,
 * tips and type callback. New callers are pointed to the dialog itself.
 */
package com.welverio.smartcampus.contacts.utils

import android.app.Activity
import android.view.View
import com.welverio.smartcampus.contacts.feature.students.good.AddUserBottomDialog

object PopupUtil {

    @Deprecated(
        "已过时",
        ReplaceWith(
            "AddUserBottomDialog"
        )
    )
    fun showAddUserBottomView(
        activity: Activity,
        anchorView: View,
        title: String,
        tips: String,
        callback: (type: Int) -> Unit
    ) {
        AddUserBottomDialog(activity, title, tips, callback).show()
    }
}
