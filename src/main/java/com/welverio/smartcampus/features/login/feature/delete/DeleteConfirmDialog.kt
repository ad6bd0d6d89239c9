/*
 * A dialog the user cannot cancel: the refuse button only closes it, while the agree button runs
 * agreeClick, if set, and then closes it.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class DeleteConfirmDialog(context: Context) : Dialog(
    context,
    R.style.Dialog
) {

    /**
     * Set this before the user taps agree; when it is null, agree just dismisses.
     */
    var agreeClick: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_delete_confirm)
        setCancelable(false)
        findViewById<TextView>(R.id.refuse_button).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.agree_button).setOnClickListener {
            agreeClick?.invoke()
            dismiss()
        }
    }
}
