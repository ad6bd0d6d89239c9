package com.welverio.smartcampus.apps.attendance

import com.wellarel.code.utils.ToastUtils

/**
 * A failed error report only shows its message; the records are not reloaded.
 */
val setClockRecordErrorHandler: (Throwable) -> Unit = { ToastUtils.showToast(it.message) }
