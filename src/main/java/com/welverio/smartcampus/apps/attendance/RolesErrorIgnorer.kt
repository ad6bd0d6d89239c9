/*
 * Swallows any throwable from the roles request, so errors have no effect.
 */
package com.welverio.smartcampus.apps.attendance

object RolesErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
