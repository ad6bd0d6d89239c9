/*
 * Holds the package name that PermissionDialog uses to open this app's settings page.
 */
@file:JvmName("PermissionDialogKt")

package com.welverio.smartcampus.common.feature.permission

const val PACKAGE_NAME = "com.welverio.smartcampus"
