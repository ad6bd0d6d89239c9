/*
 * Defines the keys shared across screens for bundle and intent extras, a network error code, and
 * numeric registration statuses that drive red-dot badges.
 */
package com.welverio.smartcampus.common

const val KEY_PHONE_NUMBER = "phone_number"
const val KEY_VERIFICATION_CODE = "verification_code"

const val KEY_CARD_NO = "card_no"

const val KEY_FORGET_PWD_TITLE = "forget_pwd_title"
const val KEY_FORGET_PWD = "forget_pwd"
const val KEY_RE_LOGIN = "re_login"

// 校园卡跳转
const val KEY_CARD_CODE = "card_code"
const val KEY_PRODUCT_TYPE = "product_type"
const val KEY_PRODUCT_NAME = "product_name"

// 使用网络异常状态码
const val ERROR_NETWORK = 1001

const val KEY_CURRENT_CLASS = "current_class"

/**
 * startMyPhotoList fills these with a child's school, class and role ids.
 */
const val KEY_CURRENT_CHILD_SID = "current_child_sid"
const val KEY_CURRENT_CHILD_CID = "current_child_cid"
const val KEY_CURRENT_CHILD_ROLE = "current_child_role"




/*
    红点 number 规则
        未注册： 0
        注册未审核： 1
        注册成功： 2
 */
const val STATUS_UNREG = 0
const val STATUS_SUPPLEMENT_REG = 1
const val STATUS_REG = 2

const val RED_NO_NUMBER = -1
