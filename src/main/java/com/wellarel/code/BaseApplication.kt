/*
 * Stores each newly constructed instance statically so get() can return the latest one.
 */
package com.wellarel.code

import android.app.Application

open class BaseApplication: Application() {

    init {
        application = this
    }

    companion object {
        private lateinit var application: BaseApplication
        /**
         * Throws UninitializedPropertyAccessException if called before any instance is
         * constructed.
         */
        fun get() = application
    }

}
