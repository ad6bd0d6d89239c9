/*
 * Shows any failure as a toast of its string form.
 */
package com.obvetro.atendance

import com.wellarel.code.utils.ToastUtils

object VersionErrorToast : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // Uses the throwable's string form, so text still appears when the message is null.
        ToastUtils.showToast("$it")
    }
}
