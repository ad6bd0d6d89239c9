/*
 * Follow-up dialog shown after an invite share completes. Its content comes from a fixed layout,
 * and the agree button only dismisses it.
 */
package com.welverio.smartcampus.parent

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

internal class ShareWXDialog(context: Context) : Dialog(context, R.style.Dialog) {
    init {
        setContentView(R.layout.p_dialog_share_wx)
        val agreeButton = findViewById<TextView>(R.id.agree_button)
        agreeButton.setOnClickListener {
            dismiss()
        }
    }
}
