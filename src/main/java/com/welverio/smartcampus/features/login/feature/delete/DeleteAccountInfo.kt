/*
 * Joins an info prefix and a phone number into one text and colors the phone part with the primary
 * color.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.welverio.smartcampus.R
import com.welverio.smartcampus.features.userpolicy.range

class DeleteAccountInfo(context: Context) {

    /**
     * Resolved once per instance, so every getInfo call reuses this color and the span below.
     */
    private val color = context.resources.getColor(R.color.colorPrimary)
    private val colorSpan = ForegroundColorSpan(color)

    fun getInfo(infoPrefix: String, phone: String): CharSequence {
        val fullInfo: CharSequence = infoPrefix + phone
        val range = fullInfo.range(phone)
        val builder = SpannableStringBuilder(fullInfo)
        builder.setSpan(colorSpan, range.first, range.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

}
