package com.welverio.smartcampus.common.utils

import android.content.Context

/**
 * Holds the application context for code that has none at hand.
 */
object Utils {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext() = context
}
