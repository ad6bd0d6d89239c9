@file:JvmName("TestTempAdapterKt")

package com.welverio.smartcampus.features.temp

/**
 * Values must stay distinct; each is registered to a layout in TestTempAdapter.
 */
const val TYPE_EXCEPTION = 1 // 异常

const val TYPE_APPOINT = 2 // 被设置为测温老师

const val TYPE_CANCEL_DUTY = 3 // 取消值班

const val TYPE_DUTY = 4 // 值班

const val TYPE_GLOBAL_RESULT = 8 // 全局结果

const val TYPE_PARENT_EXCEPTION = 6 // 家长异常

const val TYPE_HANDLE_RESULT = 7 // 处理结果
