package com.welverio.smartcampus.apps.attendance

import com.wellarel.code.utils.ToastUtils

/**
 * Roles query failures are dropped without any feedback.
 */
val getRolesErrorHandler: (Throwable) -> Unit = {}

/**
 * Card query failures are dropped, so monthsMap keeps its earlier entries.
 */
object ClockRecordErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}

/**
 * A failed error report only shows its message; the records are not reloaded.
 */
val setClockRecordErrorHandler: (Throwable) -> Unit = { ToastUtils.showToast(it.message) }
