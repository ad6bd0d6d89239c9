package com.welverio.smartcampus.base

//Adapter布局类型
const val TYPE_UNREAD = 1//未读
/**
 * Values repeat across groups: 0 is both read and image, 1 both unread and video. Read each value
 * only in its own group.
 */
const val TYPE_READ = 0//已读
/**
 * Shares 5 with TYPE_NO_NEED_SUBMIT; check which group a stored value came from.
 */
const val TYPE_SUBMITTED = 5 // 已提交批改
const val TYPE_CLASS = 2//班级号
const val TYPE_IMAGE = 0//图片
const val TYPE_VIDEO = 1//视频

// 投票相关
const val STATUS_NOT_VOTE = 0 //未投票
const val STATUS_VOTED = 1 //已投票
const val STATUS_VOTE_EXPIRE = 2 //投票结束
const val STATUS_VOTING = 3 //投票中

// 作业作答状态
const val TYPE_SUBMIT = 0
const val TYPE_MINE = 3
const val TYPE_CORRECT = 4 // 已批改
const val TYPE_NO_NEED_SUBMIT = 5 //无需提交作业

//Intent Key
const val KEY_TYPE = "itemType"//类型
const val KEY_CLASS_NAME = "key_title"//班级名称
const val KEY_NOTICE_ID = "key_notice_id"//通知ID
const val KEY_DYNAMIC_TYPE = "key_dynamic_type"//动态类型
const val KEY_HOMEWORK_ID = "key_homework_id"//作业ID
const val KEY_USER_ID = "key_user_id"
const val KEY_CLASS_ID = "key_class_id"
const val KEY_USER_TYPE = "key_user_type"
const val KEY_STUDENT_ID = "key_student_id"
const val KEY_TOTAL_COUNT = "key_total_count" // 作答孩子总数
const val KEY_SUBMIT_TYPE = "key_submit_type" // 作业提交类型
const val KEY_ITEM_VOTED_COUNT = "key_item_voted_count" // 投票选项投票个数
const val KEY_READ = "key_read" // 是否已读
const val KEY_VOTE_ID = "key_vote_id" // 投票ID
const val KEY_VOTE_ITEM_ID = "key_vote_item_id"  // 投票item id
const val KEY_VOTE_STATUS = "key_vote_status" // 投票状态
const val KEY_SCHOOL_NAME = "key_school_name" // 学校名称
const val KEY_DEVICE_NAME = "key_device_name" // 设备名称
const val KEY_AVATAR = "key_avatar" // 头像地址
const val KEY_DEVICE_ISN = "key_device_isn" // 设备编号
const val KEY_DEVICE_TYPE = "device_type" // 设备类型
const val KEY_CARD_ID = "card_id" // 学生卡id
const val KEY_CARD_CODE = "card_code" // 学生卡号
const val KEY_CARD_TYPE = "card_type" // 学生卡类型
const val KEY_CLASS_IDS = "key_class_ids" // 班级id列表
const val KEY_TARGET_ID = "key_target_id" // 接收人id

const val KEY_READ_COUNT = "key_read_count" // 已读人数

const val TEACHER_DEPARTMENT_ID = -1L //教研组FatherDepartmentId
/**
 * Same -1 as TEACHER_DEPARTMENT_ID; tell them apart by context.
 */
const val MINE_ID = -1L // 自己本身标志

// 用户类型
const val USER_TYPE_STUDENT = 0 //学生
const val USER_TYPE_TEACHER = 1 //老师

const val CLOCK_TYPE_ONCE = 1 //单次打卡
const val CLOCK_TYPE_TWICE = 2 //双次打卡(默认)

const val CARD_TYPE_MINE = 1012 // 发现页面我的部分卡片类型

/**
 * These are short keys, so the writer and the reader must use exactly these strings.
 */
const val KEY_EARLY_START = "es" //早操开始时间
const val KEY_EARLY_END = "ee" //早操结束时间
const val KEY_LATER_START = "ls" //晚操开始时间
const val KEY_LATER_END = "le" //晚操结束时间

const val KEY_SHOW_TOOLBAR = "show_toolbar" // 是否展示toolbar

/**
 * Card type (0 to 2) and card status (10 to 40) are separate scales; never compare one with the
 * other.
 */
const val CARD_TYPE_USED = 0 // 已启用状态
const val CARD_TYPE_UNUSED = 1 // 已挂失状态
const val CARD_TYPE_INVALID = 2 // 已失效状态

const val CARD_STATUS_NORMAL = 10 // 卡状态正常
const val CARD_STATUS_LOSS = 20 // 卡状态已挂失
const val CARD_STATUS_REPORT_LOSS = 30 // 卡状态已补办
const val CARD_STATUS_INVALID = 40 // 卡状态已失效

const val DEFAULT_PAGE_SIZE = 10 // 默认每页项目数
