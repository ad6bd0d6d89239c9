/*
 * A consent dialog that can't be cancelled: agree and refuse each run an optional callback and
 * then dismiss. Assigning userPolicyContent renders the text with tappable policy and agreement
 * links.
 */
package com.welverio.smartcampus.features.userpolicy

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.welverio.smartcampus.R

class UserPolicyDialog(context: Context) : Dialog(context, R.style.Dialog) {

    private val userPolicy = UserPolicyContent(context)

    init {
        setContentView(R.layout.dialog_user_policy)

        // Back presses and outside taps don't close it, so only the two buttons can dismiss it.
        setCancelable(false)

        findViewById<TextView>(R.id.refuse_button).apply {
            setOnClickListener {
                refuseClick?.invoke()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.agree_button).apply {
            setOnClickListener {
                agreeClick?.invoke()
                dismiss()
            }
        }
    }

    var refuseClick: (() -> Unit)? = null

    var agreeClick: (() -> Unit)? = null


    var userPolicyContent: String = ""
        set(value) {
            val content = userPolicy.getContent(value)
            findViewById<TextView>(R.id.user_policy_content).apply {
                text = content
                // Without LinkMovementMethod the ClickableSpans never get taps, and the
                // transparent highlight hides the pressed-link background.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
            // The field keeps plain text, because toString drops the spans.
            field = content.toString()
        }
}
