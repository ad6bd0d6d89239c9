/*
 * Swallows any throwable from the clock-record request, so errors have no effect.
 */
package com.welverio.smartcampus.apps.attendance

object ClockRecordErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
