/*
 * Builds a modal dialog whose message sets the given relation text between two string resources
 * and colours only that part; its agree button runs the optional callback, then closes the dialog.
 */
package com.welverio.smartcampus.parent.mine

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.welverio.smartcampus.R

class ActivationDialog(context: Context, relation: String, agreeClick: (() -> Unit)?) :
    Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.p_dialog_activation)
        val info = findViewById<TextView>(R.id.activation_info)
        info.text = getActivationInfo(relation)
        findViewById<TextView>(R.id.agree_button).setOnClickListener {
            agreeClick?.invoke()
            dismiss()
        }
    }

    fun getActivationInfo(relation: String): SpannableString {
        val text1 = context.getString(R.string.activation_dialog_text_1)
        val text2 = context.getString(R.string.activation_dialog_text_2)
        val info = SpannableString("$text1${relation}$text2")
        // The span covers exactly the relation text: with a text1 of 5 characters and a relation
        // of 2, the colour runs from index 5 up to, but not including, index 7.
        info.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7E0B")),
            text1.length,
            text1.length + relation.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return info
    }
}
