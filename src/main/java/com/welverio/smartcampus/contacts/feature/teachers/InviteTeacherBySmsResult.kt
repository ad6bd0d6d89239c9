/*
 * Success callback for an SMS invitation; it does nothing with the result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

internal object InviteTeacherBySmsResult : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
    }

}
