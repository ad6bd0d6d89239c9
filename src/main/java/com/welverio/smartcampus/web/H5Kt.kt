@file:JvmName("H5Kt")

package com.welverio.smartcampus.web

/**
 * H5服务器域名地址
 */
const val H5_BASE_URL = "https://h5dev.school.example"

// H5 环境
const val H5_DEV = "dev"
/**
 * These match the strings stored by H5.ENV, whose default is "dev".
 */
const val H5_STAGE = "stage"

// 页面标题
const val KEY_H5_TITLE = "title"

// 传地址的key
const val KEY_H5_URL = "url"

// 页面类型的  key
const val KEY_H5_TYPE = "type"

// 教师 考勤页面
// 出勤 缺勤 安全管理 考勤设置
const val TAB_TEACHER_ATTEND_ATTEND = 0
/**
 * Tab indices run 0 to 3 in the order listed above.
 */
const val TAB_TEACHER_ATTEND_ABSENCE = 1
const val TAB_TEACHER_ATTEND_SAFE = 2
const val TAB_TEACHER_ATTEND_SETTING = 3

// 家长 临时老师页面
const val H5_VALUE_TEMP_APP_PARENT = 3

// 外出便签 页面是否需要展示 今日体温
const val NOT_TODAY_TEMP = 0
/**
 * This is a flag. A value of 0 hides today's temperature, and 1 shows it.
 */
const val IS_TODAY_TEMP = 1

// 标签指示器的颜色和高度
const val H5_INDICATOR_COLOR = "#ffff9c0e"
const val H5_INDICATOR_HEIGHT = 3

//家长 今日体温
const val H5_VALUE_TEMP_TODAY_TEMP = 2
// 老师 临时应用页面
const val H5_VALUE_TEMP_APP = 4
/**
 * Page type values 2 to 13 share one key space and must stay distinct.
 */
const val H5_VALUE_TEMP_STUDY = 5 // 打开学习系统

// 家长端 考勤页面
// 出勤 缺勤 考勤设置
const val TAB_PARENT_ATTEND_ATTEND = 0
const val TAB_PARENT_ATTEND_ABSENCE = 1
/**
 * The parent page has no safety tab, so settings is 2 here but 3 for teachers.
 */
const val TAB_PARENT_ATTEND_SETTING = 2

// 打开考勤
const val H5_VALUE_ATTEND_PARENT = 6
// 家长考勤详情
const val H5_VALUE_ATTEND_DETAIL_PARENT = 8
// 人脸管理
const val H5_VALUE_FACE_MANAGER = 10
// 消息链接
const val H5_VALUE_MSG_URL = 9
// 家长缺勤
const val H5_VALUE_ATTEND_PARENT_ABSENCE = 11
// 家长考勤设置
const val H5_VALUE_ATTEND_PARENT_SETTING = 12
// 教师的缺勤
const val H5_VALUE_ATTEND_TEACHER_ABSENCE = 13

// 教师考勤
const val H5_VALUE_ATTEND_TEACHER = 7


// H5打开外部链接 统一在此处处理
// 进校日志 详情界面
const val H5_URL_SAFE_DETAIL = H5_BASE_URL + "/#/safeDetail?"
// 网络学校 H5_URL
const val H5_URL_TEMP_STUDY = "https://wwwdev.school.example/help"

// 家长端的今日体温h5
const val H5_URL_TEMP_TODAY_TEMP = H5_BASE_URL + "/#/temperature?"
// 家长端的临时监护人的详情
const val H5_URL_TEMP_GUARDER = H5_BASE_URL + "/#/temporaryDetail?"
// 家长打开APP
const val H5_URL_TEMP_APP_PARENT =H5_BASE_URL + "/#/parentTem?"
// 老师打开APP
const val H5_URL_TEMP_APP = H5_BASE_URL + "/#/teacherIndex?"
// 考勤的H5地址
const val H5_URL_ATTEND_PARENT =H5_BASE_URL + "/#/InScreening?"
// 考勤的详情地址
const val H5_URL_ATTEND_DETAIL_PARENT =H5_BASE_URL + "/#/checkWorkInfo?"
// 老师考勤的H5地址
const val H5_URL_ATTEND_TEACHER = H5_BASE_URL + "/#/teacherCheckWork?"
// 风采分享的地址
const val H5_URL_SHARE_DYNAMIC = H5_BASE_URL + "/#/shareDynamic?"
// 邀请家长的微信H5分享
const val H5_URL_INVITE_FAMILY_WECHAT = H5_BASE_URL + "/#/shareWx?"
// 学生邀请临时微信
const val H5_URL_INVITE_TEMPORARY_WECHAT = H5_BASE_URL + "/#/temporaryWXbeIn?"
// 录入面部的地址
const val H5_URL_FACE_MANAGER = H5_BASE_URL + "/#/faceManage?"
