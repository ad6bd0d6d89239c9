/*
 * Full-screen notice dialog whose layout is set on construction and whose OK button only dismisses
 * it, with no other state or callbacks.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.extensions.R

class NoSpeechDialog(context: Context) : Dialog(context, R.style.FullDialog) {
    init {
        setContentView(R.layout.dialog_no_speech)
        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            dismiss()
        }
    }
}
