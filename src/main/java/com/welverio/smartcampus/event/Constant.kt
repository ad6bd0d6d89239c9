/*
 * Integer modes for joining a class, plus string keys and role codes passed between screens.
 */
package com.welverio.smartcampus.event

//填写手机号
const val PARAM_JOIN_CLASS_PHONE = 0
//填写邀请码
const val PARAM_JOIN_CLASS_CODE = 1
//退出加入班级模式
const val PARAM_EXIT = -1


const val PARAM_TYPE = "type"
const val PARAM_JOIN_CLASS_INFO = "join_class_info"
const val PARAM_IDENTITY = "identity"
/**
 * Identity codes: 3 marks a parent and 2 a teacher.
 */
const val PARAM_IDENTITY_PARENT = 3
const val PARAM_IDENTITY_TEACHER = 2
