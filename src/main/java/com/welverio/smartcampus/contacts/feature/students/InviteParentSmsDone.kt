/*
 * Ignores the success flag; no state is updated after an invite.
 */
package com.welverio.smartcampus.contacts.feature.students

internal object InviteParentSmsDone : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
