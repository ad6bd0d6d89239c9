/*
 * Wraps one non-null nickName string as an immutable value with generated equality.
 */
package com.welverio.smartcampus.common.data

data class ModifyNicknameRequest(val nickName: String)
