/*
 * Lists the phone numbers of the cars on the fragment's selected line task in a bottom menu, then
 * opens the dialer prefilled with the picked number.
 */
package com.wellarel.scdk.admin

import android.content.Intent
import android.net.Uri
import android.view.View
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog

class CallTeacherClickListener(
        private val fragment: SchoolBusDriveLineFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A car with no teacher phone still gets an entry as an empty string, so menu positions
        // match lineCars indices and this[position] picks the right number.
        fragment.selectLineTask?.lineCars?.map { it.teacherPhone ?: "" }?.apply {
            if (this.isNotEmpty()) {
                BottomMenuDialog(fragment.context!!, "选择呼叫的教师", this.toTypedArray()) { _, position ->
                    val intent = Intent()
                    intent.action = "android.intent.action.DIAL"
                    intent.data = Uri.parse("tel:${this[position]}")
                    fragment.startActivity(intent)
                }.show()
            }
        }
    }

}
