/*
 * Shows a modal dialog built from the dialog_ios layout, with a title, a message, a container for
 * custom views and two buttons. Each property setter writes its value straight into the matching
 * view, which exists only after the init block has set the content view. Both buttons dismiss the
 * dialog first and then call their optional callback with the dialog itself.
 */
package com.wellarel.code.ui

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.wellarel.code.R
import kotlinx.android.synthetic.main.dialog_ios.*

class IOSDialog(context: Context) : Dialog(context, R.style.Dialog) {
    var title: String? = null
        set(value) {
            // A null or empty title hides the title view, so no blank row is left.
            if (TextUtils.isEmpty(value)) {
                tv_title.visibility = View.GONE
            } else {
                tv_title.visibility = View.VISIBLE
                tv_title.text = value
            }
            field = value
        }

    var message: String? = null
        set(value) {
            tv_content.text = value
            // Cap the visible message at 8 lines; longer text scrolls.
            tv_content.post {
                // lineCount is known only after layout, hence the post: 12 lines shrink the scroll
                // view to 8 line heights, while 5 lines leave it alone.
                if (tv_content.lineCount > 8) {
                    val layoutParams = sv.layoutParams
                    layoutParams.height = tv_content.lineHeight * 8
                    sv.layoutParams = layoutParams
                }
            }
            field = value
        }
    var leftText: String = "确定"
        set(value) {
            btn_left.text = value
            field = value
        }
    var leftClick: ((dialog: IOSDialog) -> Unit)? = null

    var rightText: String = "取消"
        set(value) {
            btn_right.text = value
            field = value
        }
    var rightClick: ((dialog: IOSDialog) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_ios)
        btn_left.setOnClickListener {
            // The callback runs after dismiss, so it receives an already dismissed dialog.
            dismiss()
            leftClick?.invoke(this)
        }
        btn_right.setOnClickListener {
            dismiss()
            rightClick?.invoke(this)
        }
    }

    fun getContainerView(): ViewGroup {
        return fl_content
    }
}
