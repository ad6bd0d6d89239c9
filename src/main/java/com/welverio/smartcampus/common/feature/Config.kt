/*
 * Holds a compile-time debug switch, which is currently off.
 */
package com.welverio.smartcampus.common.feature

class Config {
    companion object {
        /**
         * 调试开关
         */
        const val DEBUG: Boolean = false
    }
}
