/*
 * Modal dialog offering a retry after a failed scan. Outside taps do not close it, but back still
 * cancels it.
 */
package com.baidu.idl.face.platform.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

/**
 * Retry Dialog
 */
class FailedRetryDialog(context: Context, var retry: () -> Unit) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_scan_failed)
        setCanceledOnTouchOutside(false)

        // Dismisses first, then runs the retry callback supplied by the caller.
        findViewById<TextView>(R.id.btn_retry).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                retry()
            }
        })

        // On cancel, back navigation is passed to the host activity; if context is not an
        // Activity, cancelling only closes the dialog.
        setOnCancelListener(object: DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                when (context) {
                    is Activity -> {
                        context.onBackPressed()
                    }
                }
            }
        })
    }

}
