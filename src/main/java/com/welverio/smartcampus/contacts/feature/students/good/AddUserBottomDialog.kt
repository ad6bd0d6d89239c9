/*
 * Shows a bottom dialog with the given title and tip text and four option views, passing the
 * tapped option's index, 0 to 3, to the onclick callback and then closing itself; the cancel view
 * only closes it, so the callback never runs for it.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.view.BaseBottomDialog

class AddUserBottomDialog(context: Context, var title: String, var tips: String, var onclick: ((Int) -> Unit)) : BaseBottomDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_add_teacher)
        // The title and tips views are looked up through another package's R class, while the
        // option and cancel views use this app's own resource ids.
        findViewById<TextView>(com.wellarel.scdk.R.id.titleTv).text = title
        findViewById<TextView>(com.wellarel.scdk.R.id.tipsTv).text = tips

        findViewById<View>(R.id.contactsIv).setOnClickListener {
            onclick.invoke(0)
            dismiss()
        }
        findViewById<View>(R.id.wechatIv).setOnClickListener {
            onclick.invoke(1)
            dismiss()
        }

        findViewById<View>(R.id.qqIv).setOnClickListener {
            onclick.invoke(2)
            dismiss()
        }

        findViewById<View>(R.id.manualAddIv).setOnClickListener {
            onclick.invoke(3)
            dismiss()
        }
        findViewById<View>(R.id.cancelBtn).setOnClickListener { dismiss() }
    }
}
