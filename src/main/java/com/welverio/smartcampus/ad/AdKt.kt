/*
 * Declares one file-private constant holding the release environment name.
 */
@file:JvmName("AdKt")

package com.welverio.smartcampus.ad

private const val ENV_RELEASE = "release"
