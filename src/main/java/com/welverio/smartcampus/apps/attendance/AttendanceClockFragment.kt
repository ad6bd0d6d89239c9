package com.welverio.smartcampus.apps.attendance

const val TAG = "calendar"

//当前日期后几天
const val DATE_RANGE = 6L

//考勤时间
const val ATTEND_TIME = "考勤时间: 08:00-12:00  13:00-15:30"

//公休时间1
var ONE_CENTER = "12:00"

//公休时间2
var TWO_START1 = "08:00"
var TWO_END1 = "12:00"
var TWO_START2 = "13:00"
var TWO_END2 = "17:30"

/**
 * The list types and the START/END values share the numbers 0 to 3, so one int cannot tell them
 * apart. Keep each kind in its own field.
 */
const val TYPE_LIST0 = 0    //上午签到引导列表
const val TYPE_START1 = 0
const val TYPE_END1 = 1
const val TYPE_LIST1 = 1    //中午签到引导列表
const val TYPE_LIST2 = 2    //下午签到引导列表
const val TYPE_START2 = 2
const val TYPE_END2 = 3
const val TYPE_LIST3 = 3    //全部签到引导列表
const val TYPE_LIST4 = 4    //显示打卡列表

//当天未打卡
const val TIP_1 = "当天没有打卡记录"

//当天已经打卡，但今日还未打卡
const val TIP_2 = "今日还未打卡"
