/*
 * Builds one PermissionDialog eagerly, and every create call returns that same instance.
 */
package com.welverio.smartcampus.common.feature.permission

import android.content.Context

class PermissionDialogBuilder(context: Context) {


    private val permissionDialog = PermissionDialog(context)

    fun create() = permissionDialog

}
