package com.wellarel.code.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.wellarel.code.R

/**
 * 加载中对话框
 *
 * A spinner with a short text. It cannot be cancelled by touching outside, but back still closes
 * it, so a stuck request never traps the user.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loading_dialog)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.loadingTv).setText(R.string.loading_dialog_text)
    }
}
