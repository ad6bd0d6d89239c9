/*
 * A dialog with a title, a message that scrolls beyond eight lines, two buttons and a FrameLayout
 * for custom content. init sets the content view first, so every property setter can write
 * straight into the views. Each button dismisses the dialog and then runs its optional callback
 * with the dialog as receiver. The constructor is internal, so the dialog is created through the
 * builder.
 */
package com.wellarel.code.ui

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.wellarel.code.R

class DeviceUpdateDialog internal constructor(
    context: Context
) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_device_update)
        findViewById<TextView>(R.id.btn_left).setOnClickListener {
            dismiss()
            leftClick?.invoke(this@DeviceUpdateDialog)
        }
        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            dismiss()
            rightClick?.invoke(this@DeviceUpdateDialog)
        }
    }

    var title: String? = null
        set(value) {
            // Null or empty titles hide the title view entirely rather than showing a blank line.
            if (TextUtils.isEmpty(value)) {
                findViewById<TextView>(R.id.tv_title).isGone = true
            } else {
                findViewById<TextView>(R.id.tv_title).isVisible = true
                findViewById<TextView>(R.id.tv_title).text = value
            }
            field = value
        }

    var message: String? = null
        set(value) {
            findViewById<TextView>(R.id.tv_content).text = value
            // lineCount is known only after layout, so the line check is posted to run after the
            // text has been measured.
            findViewById<TextView>(R.id.tv_content).post {
                if (findViewById<TextView>(R.id.tv_content).lineCount > 8) {
                    //内容过多,设置scrollView容纳8行,超过滚动
                    val params = findViewById<ScrollView>(R.id.sv).layoutParams
                    // For example, with a lineHeight of 40 px, the scroll view is capped at 320
                    // px.
                    params.height = findViewById<TextView>(R.id.tv_content).lineHeight * 8
                    findViewById<ScrollView>(R.id.sv).layoutParams = params
                }
            }
            field = value
        }

    /**
     * Property initialisers bypass the setter, so the button shows the layout's own text until
     * this property is assigned.
     */
    var leftText: String = "确定"
        set(value) {
            findViewById<TextView>(R.id.btn_left).text = value
            field = value
        }

    var rightText: String = "取消"
        set(value) {
            findViewById<TextView>(R.id.btn_right).text = value
            field = value
        }

    /**
     * These callbacks are invoked after dismiss, with the dialog as receiver.
     */
    var leftClick: (DeviceUpdateDialog.() -> Unit)? = null

    var rightClick: (DeviceUpdateDialog.() -> Unit)? = null

    fun getContainerView(): ViewGroup {
        return findViewById<FrameLayout>(R.id.fl_content)
    }
}
