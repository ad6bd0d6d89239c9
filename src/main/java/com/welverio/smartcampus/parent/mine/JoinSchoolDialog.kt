/*
 * Shows a fixed-layout dialog that takes no data and reports nothing back; its agree button only
 * dismisses it.
 */
package com.welverio.smartcampus.parent.mine

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.welverio.smartcampus.R

internal class JoinSchoolDialog(context: Context) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.p_dialog_join_school)
        findViewById<TextView>(R.id.agree_button).setOnClickListener {
            dismiss()
        }
    }

}
