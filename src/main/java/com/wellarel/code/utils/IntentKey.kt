/*
 * Holds shared string keys under which values are stored and read back between components. A
 * sender and its reader must use the same constant. Matching is exact and case-sensitive, so
 * changing a value breaks any reader that still expects the old string.
 */
package com.wellarel.code.utils

object IntentKey {
    const val ACTION = "action"
    const val CP_ID = "cp_id"
    const val TASK_ID = "task_id"
    const val SCHOOL_ID = "school_id"
    const val CLASS_ID = "class_id"
    const val CLASS_IDS = "class_ids"
    const val STUDENT_TYPE = "student_type"
    const val TITLE = "title"
    const val STRING_LIST = "string_array"
    const val IS_ALL = "all"
    const val COMMIT_RESULT = "commit_result"
    const val COMMIT_STATUS = "commit_status"
    /**
     * Unlike most keys here, this value is upper case, as is IS_ADD's; lookups are case-sensitive,
     * so it must be used exactly as written.
     */
    const val IMG_URL = "IMG_URL"
    const val VIDEO_URL = "video_url"
    const val IS_ADD = "IS_ADD"
    const val IS_EDIT = "is_edit"
    const val CHOOSE_CLASS_TYPE = "choose_class_type"
    const val CHOOSE_CLASS_ISALL = "choose_class_isall"
    const val NEED_LONG_CLICK = "need_long_click"
    const val DEFAULT_SELECT_ALL = "select_all"
    const val CHOOSE_SIZE = "choose_size"
    const val ID = "id"
    const val IS_MINE = "is_mine"
    const val TYPE = "type"
    const val IS_PUBLISH_PREVIEW = "is_publish_preview"
    const val UPDATE_DATA = "update_data"
    const val RESETNET = "restnet"
    const val IS_MY_PUBLISH = "is_my_publish"
    const val PHOTO_MODEL_LIST = "photo_model_list"
    const val DELETE_ABEL = "delete_abel"
    const val MODEL_LIST = "model_list"
    const val MODEL= "model"
    const val NAME = "name"
    const val RESPONSE_DELETED = "is_deleted"
    const val TASK_INFO = "task_info"
    const val TASK_STUDENT_INFO = "task_student_info"
    const val ARRAY = "array"
    const val STUDENT = "student"
    const val TEACHER = "teacherGradeVo"
    const val ARG_PARSER = "parser"
    const val USER_ID = "user_id"
    const val USER_TYPE = "user_type"
    const val ARG_AUTO_ADD_FACE = "arg_auto_add_face"
    const val USE_FRONT_CAMERA = "use_front_camera"
    const val RESPONSE_FACE_URL = "response_face_url"
    const val ADDDEVICE = "adddevice"
    const val PAGESCAN = "pagescan"
    const val TEXT = "text"
    /**
     * A var with a private setter instead of a const, so it is read through a getter at run time.
     * It cannot be used where a compile-time constant is required, such as annotation arguments or
     * another const val. Only code inside this object could reassign it.
     */
    var FACE_URL = "face_url"
        private set
    const val SCHOOL_MANAGER_TYPE = "school_manager_type"
    const val INDEX ="index"
    const val SEEK_POSITION ="seek_position"
    const val MAP_DETAIL_DATA="map_detail_data"
    const val RECORD_DETAIL_DATA="record_detail_data"
}
