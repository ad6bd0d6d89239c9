/*
 * Shows an update prompt whose left button runs the optional leftClick callback and then closes,
 * while the right button only closes; assigning versionName or versionContent pushes the value
 * into its text view at once.
 */
package com.welverio.smartcampus.features.mine.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class UpdateDialog(context: Context) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_update_version)
        findViewById<TextView>(R.id.left_btn).setOnClickListener {
            // leftClick is read at tap time, so it can be assigned after construction.
            leftClick?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.right_btn).setOnClickListener { dismiss() }
    }

    var versionName: String? = null
        set(value) {
            findViewById<TextView>(R.id.version_name).text = "设备版本号：$value"
            field = value
        }

    var leftClick: (() -> Unit)? = null

    var versionContent: String? = null
        set(value) {
            findViewById<TextView>(R.id.update_content).text = value
            field = value
        }
}
