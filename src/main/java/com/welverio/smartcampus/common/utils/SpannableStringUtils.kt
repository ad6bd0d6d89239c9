package com.welverio.smartcampus.common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

/**
 * Builds styled text piece by piece: a span set on the builder applies to the text appended last.
 */
object SpannableStringUtils {

    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder(private var text: CharSequence) {
        private val builder = SpannableStringBuilder()
        private var clickSpan: ClickableSpan? = null

        fun setClickSpan(span: ClickableSpan): Builder {
            clickSpan = span
            return this
        }

        fun append(text: CharSequence): Builder {
            setSpan()
            this.text = text
            return this
        }

        fun create(): SpannableStringBuilder {
            setSpan()
            return builder
        }

        // Moves the pending text into the result with the spans set for it.
        private fun setSpan() {
            val start = builder.length
            builder.append(text)
            clickSpan?.let { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            clickSpan = null
            text = ""
        }
    }
}
