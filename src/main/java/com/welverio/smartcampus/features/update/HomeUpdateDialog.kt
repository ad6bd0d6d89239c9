/*
 * Shows an update prompt whose version text, content text and left button label are written
 * straight into the layout's TextViews by property setters. Its two buttons run an optional
 * callback and then dismiss. The layout is set in init, so the setters work right after
 * construction.
 */
package com.welverio.smartcampus.features.update

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class HomeUpdateDialog(context: Context): Dialog(context,R.style.Dialog) {

    init {
        setContentView(R.layout.c_dialog_update)
        findViewById<TextView>(R.id.updateLeftBtn).apply {
            // The callback runs before dismiss, and a null callback only dismisses.
            setOnClickListener {
                leftClick?.invoke()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.updateRightBtn).apply {
            setOnClickListener {
                rightClick?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Each setter stores the value and pushes it to its view; null leaves that view empty.
     */
    var versionName: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.updateVersion).apply {
                text = value
            }
        }

    var versionContent: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.updateContent).apply {
                text = value
            }
        }

    var leftBtnText: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.updateLeftBtn).apply {
                text = value
            }
        }

    var rightClick: (() -> Unit)? = null

    var leftClick: (() -> Unit)? = null
}
