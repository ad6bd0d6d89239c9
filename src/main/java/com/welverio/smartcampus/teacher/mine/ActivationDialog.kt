/*
 * Shows a modal dialog whose message is two string resources joined around the relation text, with
 * that middle part drawn in its own foreground colour. The message is built once in init, so the
 * relation cannot change after construction. The agree button runs the optional callback and then
 * closes the dialog.
 */
package com.welverio.smartcampus.teacher.mine

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.welverio.smartcampus.R

class ActivationDialog(
    context: Context,
    relation: String,
    agreeClick: (() -> Unit)?
) : Dialog(context, R.style.Dialog) {
    init {
        setContentView(R.layout.t_dialog_activation)
        val activationInfo = findViewById<TextView>(R.id.activation_info)
        activationInfo.text = getActivationInfo(relation)

        val agreeButton = findViewById<TextView>(R.id.agree_button)
        // The callback runs before dismiss, so it sees the dialog still open; a null callback only
        // closes the dialog.
        agreeButton.setOnClickListener {
            agreeClick?.invoke()
            dismiss()
        }
    }

    fun getActivationInfo(relation: String): SpannableString {
        val firstText = context.getString(R.string.activation_dialog_text_1)
        val lastText = context.getString(R.string.activation_dialog_text_2)
        val sps = SpannableString(firstText + relation + lastText)
        // The span covers exactly the relation's characters: with a 5-character first text and
        // "father" it runs from index 5 to 11, and an empty relation gives a zero-length span.
        sps.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7E0B")),
            firstText.length,
            firstText.length + relation.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return sps
    }
}
