/*
 * Shows a modal dialog, styled with R.style.Dialog, that displays the given message with a single
 * button that closes it.
 */
package com.welverio.smartcampus.common.joinclass

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class SchoolDialog(context: Context, content: String): Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.c_dialog_error_school)
        val contentTextView = findViewById<TextView>(R.id.content_text)
        val agreeButton = findViewById<TextView>(R.id.agree_button)
        contentTextView.text = content
        // The button only dismisses the dialog and reports no result to the caller.
        agreeButton.setOnClickListener {
            dismiss()
        }
    }

}
