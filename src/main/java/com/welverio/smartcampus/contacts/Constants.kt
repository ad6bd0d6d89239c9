/*
 * Shared constants for the contacts package: chat type codes, fixed ids, names of intent and
 * argument keys, the teacher department id and its parent id, user type codes and a default page
 * size. A key string works only if both the sending and the reading side use the same constant.
 */
package com.welverio.smartcampus.contacts

/**
 * Point-to-point chat is 1 and team chat is 2.
 */
internal const val CHAT_TYPE_P2P = 1
internal const val CHAT_TYPE_TEAM = 2

/**
 * The add-class and add-department ids are Long values, 100 and 200.
 */
internal const val ID_ADD_CLASS = 100L
internal const val ID_ADD_DEPARTMENT = 200L

/**
 * Adding a teacher to a group is 1 and to a class is 2.
 */
const val TYPE_ADD_TEACHER_TO_GROUP = 1
const val TYPE_ADD_TEACHER_TO_CLASS = 2

const val KEY_NAME = "name"
const val KEY_EDIT = "for_edit"
const val KEY_TITLE = "title"
const val KEY_AVATAR = "avatar"
const val KEY_STUDENT_NAME = "student_name"
const val KEY_INVITE_MSG = "invite_msg"
const val KEY_GROUP_ID = "group_id"
const val KEY_IM_ID = "im_id"
const val KEY_USER_ID = "user_id"
const val KEY_SINGLE_CHOOSE = "single_choose"
const val KEY_GROUP_IS_OWNER = "group_is_owner"
const val KEY_GROUP_TITLE = "group_title"
const val KEY_GROUP_OWNER = "group_owner"
const val KEY_GROUP_MUTE = "group_mute"
const val KEY_QUIET = "is_quiet"
internal const val KEY_EDITABLE = "editable"
internal const val KEY_CONTACT_ID = "contact_id"
internal const val KEY_DEPARTMENTS = "department_list"
internal const val KEY_DEPARTMENT_ID = "department_id"
internal const val KEY_DEPARTMENT_NAME = "department_name"
internal const val KEY_NEW_DEPARTMENT_NAME = "key_new_department_name"
internal const val KEY_PARENT_ID = "parent_id"
internal const val KEY_NEED_AGREE = "need_agree"
internal const val KEY_SUPPORT_ADD = "support_add"

// 教师部门ID
internal const val TEACHER_DEPARTMENT_ID = 0L

// 教师部门父ID
internal const val TEACHER_DEPARTMENT_PARENT_ID = -1L

// 教师
internal const val TYPE_TEACHER = 0

const val DEFAULT_PAGE_SIZE = 10

// 用户选择教师部门 key
internal const val KEY_TEACHER_DEPARTMENT_ID = "key_teacher_department_id"

// 班级ID
internal const val KEY_CLASS_ID = "class_id"
// 用户类型
internal const val KEY_TYPE = "type"

/**
 * Sits next to TYPE_TEACHER, which is 0.
 */
internal const val TYPE_PARENT = 1

internal const val ID_CLASS = 21L
internal const val ID_DEPARTMENT = 22L
