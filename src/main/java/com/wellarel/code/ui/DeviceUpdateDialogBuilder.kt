/*
 * A fluent builder that makes one DeviceUpdateDialog up front and forwards each call to it,
 * returning itself for chaining. The three setView variants hide the message scroll view and add a
 * custom view to the dialog's FrameLayout. create returns that same instance without showing it,
 * so calls made after create still change the returned dialog.
 */
package com.wellarel.code.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import com.wellarel.code.R

class DeviceUpdateDialogBuilder(context: Context) {
    /**
     * Created eagerly, so the dialog's views already exist when any setter runs.
     */
    private var iosDialog = DeviceUpdateDialog(context)

    fun title(title: String): DeviceUpdateDialogBuilder {
        iosDialog.title = title
        return this
    }

    /**
     *设置自定义View,注意使用此函数会隐藏默认的Message
     */
    fun setView(@LayoutRes layoutId: Int): DeviceUpdateDialogBuilder {
        iosDialog.run {
            // Inflated against fl_content for correct layout params but not attached. Dialog has
            // no setView, so the call below resolves to the builder's setView(View).
            val customView = LayoutInflater.from(context).inflate(layoutId, findViewById<FrameLayout>(R.id.fl_content), false)

            setView(customView)
            return this@DeviceUpdateDialogBuilder
        }
    }

    /**
     * 设置自定义View,注意使用此函数会隐藏默认的Message
     */
    fun setView(view: View): DeviceUpdateDialogBuilder {
        iosDialog.run {
            findViewById<ScrollView>(R.id.sv).visibility = View.GONE
            // addView appends, so repeated calls stack several views in the FrameLayout.
            findViewById<FrameLayout>(R.id.fl_content).addView(view)
            return this@DeviceUpdateDialogBuilder
        }
    }

    fun setView(block: (ViewGroup) -> View): DeviceUpdateDialogBuilder {
        iosDialog.run {
            findViewById<ScrollView>(R.id.sv).visibility = View.GONE
            // The block receives fl_content so it can inflate with the right parent; whatever view
            // it returns is added.
            findViewById<FrameLayout>(R.id.fl_content).addView(block(findViewById<FrameLayout>(R.id.fl_content)))
            return this@DeviceUpdateDialogBuilder
        }
    }

    fun message(message: String): DeviceUpdateDialogBuilder {
        iosDialog.message = message
        return this
    }

    fun leftText(text: String): DeviceUpdateDialogBuilder {
        iosDialog.leftText = text
        return this
    }

    fun rightText(text: String): DeviceUpdateDialogBuilder {
        iosDialog.rightText = text
        return this
    }

    fun leftClick(leftClick: DeviceUpdateDialog.() -> Unit): DeviceUpdateDialogBuilder {
        iosDialog.leftClick = leftClick
        return this
    }

    fun rightClick(rightClick: DeviceUpdateDialog.() -> Unit): DeviceUpdateDialogBuilder {
        iosDialog.rightClick = rightClick
        return this
    }

    /**
     * Repeated calls return the same dialog; showing it is left to the caller.
     */
    fun create(): DeviceUpdateDialog {
        return iosDialog
    }
}
