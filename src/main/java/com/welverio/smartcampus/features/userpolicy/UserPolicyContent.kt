/*
 * Turns a consent text into a spannable in which the privacy policy and user agreement phrases,
 * read from string resources, become links. getContent finds each phrase with range and attaches
 * the matching ClickableSpan. The span objects are fields, so every text built by one instance
 * shares them.
 */
package com.welverio.smartcampus.features.userpolicy

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.WebActivity
import com.welverio.smartcampus.common.getH5Url

class UserPolicyContent(context: Context) {

    private val urlColor = context.resources.getColor(R.color.colorPrimary)

    private val policyText = context.getText(R.string.privacy_policy_span)

    private val agreementText = context.getText(R.string.user_agreement_span)

    /**
     * Drawn in the primary color without underline; a tap opens WebActivity on the policy address
     * passed through getH5Url, with the privacy policy title.
     */
    private val policySpan = object : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            ds.color = urlColor
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            WebActivity.start(
                context,
                "https://dev.school-portal.example/policy".getH5Url(),
                context.getString(R.string.privacy_policy_title)
            )
        }
    }

    /**
     * Same styling as policySpan, but it opens the protocol address with the user agreement title.
     */
    private val agreementSpan = object : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            ds.color = urlColor
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            WebActivity.start(
                context,
                "https://dev.school-portal.example/protocol".getH5Url(),
                context.getString(R.string.user_agreement_title)

            )
        }
    }

    /**
     * Each phrase's end-exclusive range gives the span bounds: a phrase of length 4 found at index
     * 10 gives 10..14, so the span covers indices 10 to 13. If a phrase is absent, start is -1 and
     * setSpan throws on the negative index.
     */
    fun getContent(content: String): CharSequence {
        val policyRange = content.range(policyText)
        val agreementRange = content.range(agreementText)
        val contentSpan = SpannableStringBuilder(content)
        contentSpan.setSpan(
            policySpan,
            policyRange.first,
            policyRange.last,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentSpan.setSpan(
            agreementSpan,
            agreementRange.first,
            agreementRange.last,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return contentSpan
    }
}
