/*
 * Collects the string keys the app routes by, grouped loosely by feature: login and activation,
 * messages, settings, bus tracking, face recognition, scanning, Bluetooth, homework and contacts.
 * Each value is a plain string, so a key only works where another component uses exactly the same
 * text. Nothing here checks that. Several values look like fully qualified names, but they are
 * only text and need not match any real class. Matching is case-sensitive and the values mix
 * styles (lower snake case, upper case, dotted), so copy them exactly.
 */
package com.wellarel.code.router

object RouteActions {

    /**
     * Declared as a plain val rather than const, so it is read through a getter. It cannot be used
     * where a compile-time constant is required, such as an annotation argument.
     */
    val ACTION_SPLASH = "action_splash"
    const val ACTION_LOGIN = "action_login"
    const val ACTION_ACTIVATION_CENTER = "activation_center"
    const val ACTION_STUDENT_PARENT_ACTIVE = "student_parent_active_activity"
    const val ACTION_CONFIRM_ACTIVATION = "ok_active_activity"

    const val ACTION_TEACHER_GUARDIAN = "action_teacher_guardian"

    const val ACTION_TEACHER_SHOW_MESSAGE = "action_teacher_show_message"
    const val ACTION_PARENT_SHOW_MESSAGE = "action_parent_show_message"

    const val ACTION_TEACHER_START_SETTINGS = "action_teacher_start_settings"
    const val ACTION_PARENT_START_SETTINGS = "action_parent_start_settings"

    const val ACTION_XCDK_MIAN = "wellarel_xcdk"

    /**
     * Upper-case value, unlike most of its neighbours; since matching is case-sensitive it must be
     * used exactly as written.
     */
    const val CLASS_BROADCAST_MIAN = "WELLAREL_CLASSBROADCAST"
    const val ACTION_XCDK_RECORD_LIST = "wellarel_xcdk_record_list_activity"
    const val ACTION_XCDK_ROADWAY_MAP = "wellarel_xcdk_roadway_map_activity"
    const val ACTION_XCDK_MANAGER_SCHOOL_BUS_MESSAGE = "wellarel_xcdk_manager_school_bus_message_activity"
    const val ACTION_XCDK_SCHOOL_BUS_MESSAGE = "wellarel_xcdk_school_bus_message_activity"
    const val FACE_RECO_MAIN = "FACE_RECOGNIZE_MAIN"
    const val FACE_RECO_ATENDANCE = "FACE_RECO_ATENDANCE"
    const val FACE_RECO_DEVICE_MANAGER = "FACE_RECO_DEVICE_MANAGER"


    const val SCHOOL_BUS_ADMINISTRACTOR = "school_bus_administractor"
    const val SCHOOL_BUS_CLASS_ADMINISTRACTOR = "school_bus_classadministractor"


    const val ACTION_CHOOSE_IDENTITY = "action_choose_identity"


    const val ACTION_TEACHER_START_SCAN = "action_teacher_start_scan"
    const val ACTION_PARENT_START_SCAN = "action_parent_start_scan"
    const val ACTION_PARENT_START_SCAN_H5 = "action_parent_start_scan_h5"

    const val ACTION_FACE_ATTENDANCE = "attendance_face_attendance_activity"

    const val QRCODE_SCAN="qrcode_scan"

    const val BLUETOOTH_SCAN="blue_scan"
    const val OPEN_BLUETOOTH="open_bluetooth"

    const val ACTION_MY_FACE = "my_face_manager"

    /**
     * Contains a dot but is still an ordinary string and is never resolved as a class here.
     */
    const val GO_TO_DETAIL = "group_2_0.GoToDetailActivity"

    const val TAB_HOME_WORK_DETAIL  = "com.welverio.smartcampus.features.message.list.TAB_HOMEWORK"

    const val HOME_WORK_DETAIL  = "home_work_detail"
    const val STUDENT_HOME_WORK_DETAIL  = "class_work_commit_detail"

    const val App_Message_Activity  = "com.wellarel.smartcampus.CHAT_SESSION"

    const val TEACHER_DETAIL  = "android.intent.contacts.TeacherDetailActivity"



}
