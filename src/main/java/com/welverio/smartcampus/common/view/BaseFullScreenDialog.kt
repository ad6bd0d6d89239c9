package com.welverio.smartcampus.common.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.welverio.smartcampus.common.R

/**
 * 全屏弹出的对话框
 *
 * Covers the whole screen on a transparent background, so the content laid out by the subclass
 * floats over the dimmed page. Subclasses set their content in onCreate after calling super.
 */
open class BaseFullScreenDialog(context: Context) : Dialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
