/*
 * Shared constants: an intent key, string codes for IM message categories, and integer codes for
 * the account-deletion steps and a verification-code tip.
 */
package com.welverio.smartcampus.features

const val KEY_TARGET = "target"

//im消息分类type
const val MSG_TYPE_ATTENDANCE = "188000088001"  //考勤消息
const val MSG_TYPE_VOTE = "188000088021"  //投票消息
const val MSG_TYPE_HOMEWORK = "188000088031"  //作业消息
const val MSG_TYPE_CLASS_NOTICE = "188000088041"  //班级通知
const val MSG_TYPE_SCHOOL_NOTICE = "188000088051"  //学校通知
const val MSG_TYPE_SYSTEM = "188000088061"  //系统消息
const val MSG_TYPE_DYNAMIC = "188000088071"  //动态
const val MSG_TYPE_OTHER_SCHOOL = "188000088081"  //其他学校
const val MSG_TYPE_FACE = "188000088091"  //人脸识别评论消息
const val MSG_TYPE_APPLICANT = "188000088011"  //待办消息-报名
const val MSG_TYPE_SCHOOL_BUS = "188000088111"  //校车消息
const val MSG_TYPE_TEST_TEMP = "188000088121"  //测温消息
const val MSG_TYPE_CLASS_MSG = "188000088131"  //班级信息

/**
 * The deletion codes run from 1001 to 1004 and TIP_VERIFY_CODE carries on at 1005, so all five Int
 * values are distinct.
 */
const val DEL_ACCOUNT_REASON = 1001  //销户原因
const val DEL_ACCOUNT_WARNING = 1002  //销户警告
const val DEL_ACCOUNT_VERIFY_CODE = 1003 // 销户安全验证码
const val DEL_ACCOUNT_VERIFY_PWD = 1004 // 销户密码验证

const val TIP_VERIFY_CODE = 1005
