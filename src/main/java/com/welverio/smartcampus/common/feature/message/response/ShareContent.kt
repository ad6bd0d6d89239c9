/*
 * Holds the text, title and link of a share; error() returns an instance with all three fields set
 * from String.empty().
 */
package com.welverio.smartcampus.common.feature.message.response

import com.welverio.smartcampus.common.extensions.empty

/**
 * 分享
 */
data class ShareContent(
    val content: String,
    val title: String,
    val url: String
) {

    companion object {
        fun error(): ShareContent {
            return ShareContent(String.empty(), String.empty(), String.empty())
        }
    }

}
