/*
 * Shows a two-button dialog that back presses and outside taps cannot cancel. Each button runs its
 * optional callback, which may be null, and then dismisses the dialog.
 */
package com.welverio.smartcampus.apps.attendance

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class CalendarDialog(context: Context, refuseClick: (() -> Unit)?, agreeClick: (() -> Unit)?) : Dialog(context, R.style.Dialog) {
    init {
        setContentView(R.layout.dialog_calendar)
        setCancelable(false)
        findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            refuseClick?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.okTv).setOnClickListener {
            agreeClick?.invoke()
            dismiss()
        }

    }
}
