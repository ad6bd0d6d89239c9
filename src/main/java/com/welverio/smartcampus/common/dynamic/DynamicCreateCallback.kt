/*
 * A shared Int callback whose invoke ignores its argument and does nothing.
 */
package com.welverio.smartcampus.common.dynamic

object DynamicCreateCallback : (Int) -> Unit {

    override fun invoke(value: Int) {
    }
}
