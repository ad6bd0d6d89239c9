/*
 * Holds shared string constants only, with no state or methods; most values repeat their
 * constant's name in lower case.
 */
package com.welverio.smartcampus.common.net.api.node

object ActiveCardUtil {
    const val ACTIVE_USER_SCHOOL_ID = "active_user_school_id"
    const val ACTIVE_CARD_CODE = "active_card_code"
    const val ACTIVE_CARD_NO = "active_card_no"
    const val ACTIVE_TYPE_KEY = "active_type_key"
    const val ACTIVE_CLASS_KEY = "active_class_key"
    const val ACTIVE_STUDENT_KEY = "active_student_key"
    const val ACTIVE_USER_NAME = "active_user_name"
    const val ACTIVE_USER_ID = "active_user_id"
    const val ACTIVE_USER_INFO = "active_user_info"
    /**
     * This value drops the name's active prefix, unlike the constants above.
     */
    const val ACTIVE_CARD_BEAN = "card_bean"
    /**
     * The two card type codes are single uppercase letters rather than snake_case strings.
     */
    const val CARD_TYPE_FACE = "A"
    const val CARD_TYPE_SCHOOL_BUS = "B"
    const val GO_ACTIVE_CENTER = "go_active_center"
}
