/*
 * Builds one UserPolicyDialog up front, and create() always returns that same instance.
 */
package com.welverio.smartcampus.features.userpolicy

import android.content.Context

class UserPolicyDialogBuilder(context: Context) {

    private val userPolicyDialog = UserPolicyDialog(context)

    fun create() = userPolicyDialog
}
