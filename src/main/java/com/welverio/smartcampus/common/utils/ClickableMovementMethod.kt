package com.welverio.smartcampus.common.utils

import android.text.method.LinkMovementMethod

/**
 * Hands taps on a text's clickable spans to the spans.
 */
class ClickableMovementMethod : LinkMovementMethod() {
    companion object {
        private val sInstance by lazy { ClickableMovementMethod() }

        fun getInstance(): ClickableMovementMethod = sInstance
    }
}
