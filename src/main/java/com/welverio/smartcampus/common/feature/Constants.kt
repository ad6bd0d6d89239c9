/*
 * Declares shared string key names and integer status codes as top-level constants for the feature
 * code. Several names map to the same string, so they are interchangeable wherever a key is
 * matched by its value.
 */
package com.welverio.smartcampus.common.feature

//应用版本
const val APP_VERSION = "version"

const val CHILDREN = "children"

//设备号
const val DEVICE_ISN = "sn"

//考勤日期
const val ATTENDANCE_DATE = "checkDate"
const val CLOCK_DATE = "cdate"

/**
 * DEPARTMENT and GROUP share the value "department", so a lookup by value cannot tell them apart.
 */
const val DEPARTMENT = "department"
const val GROUP = "department"
/**
 * Submission states: 0 is waiting, 1 is submitted and 2 is none submitted; the three codes are
 * distinct.
 */
const val TYPE_SUBMITTED = 1
const val TYPE_NONE_SUBMIT = 2
const val TYPE_WAITING_SUBMIT = 0

//是否匿名
const val ANONYMOUS = "iscrypton"

//名字
const val NAME = "name"

const val SCHOOL_ID = "sid"
const val STUDENT_ID = "csid"
const val CARD_ISN = "cardNo"
const val IS_COMMENT = "isComtent"

const val CLOCK_STATUS = "itemType"

/**
 * STUDENT_COUNT and STUDENT_COUNT2 differ only in letter case, "scount" against "sCount", so they
 * are separate keys.
 */
const val MANAGER_COUNT = "cCount"
const val STUDENT_COUNT = "scount"
/**
 * TEACHER_COUNT, COUNT and BOUND_CARD_COUNT all hold "count".
 */
const val TEACHER_COUNT = "count"
const val COUNT = "count"

/**
 * GROUP_NAME and PARENT_NAME both hold "pname".
 */
const val GROUP_NAME = "pname"
const val GROUP_COVER = "icon"
const val DEPARTMENT_ID = "gid"
const val PARENT_DEPARTMENT_ID = "parentGid"
const val GROUP_TYPE = "type"
const val CLASS_IDS = "cids"

const val PARENT_AVATAR = "headimg"
const val PARENT_NAME = "pname"

const val MANAGER = "manager"

const val STUDENT = "student"

const val SUBJECT_ID = "subid"

const val PARENT_LIST = "classParent"
const val STUDENT_NAME = "uname"
/**
 * CLASS_NAME, PERIOD_NAME and VOTE_CLASSES all hold "cname".
 */
const val CLASS_NAME = "cname"
const val CLASS_NOTICE_CONTENT = "acontent"
const val CLASS_NOTICE_ID = "aid"
const val CLASS_NOTICE_TITLE = "atitle"

const val READ_CLASSES = "classesData"
const val CLASSES = "classes"

const val USER_LIST = "registerVo"
const val USER_ID = "tuid"
/**
 * USER_TYPE, GROUP_TYPE and GROUP_USER_TYPE all hold "type".
 */
const val USER_TYPE = "type"
const val ROLE = "title"
const val USERNAME2 = "tuname"
const val DEPARTMENTS = "gradeVos"
const val USER_COUNT = "totalCount"

/**
 * CLASS_MANAGERS and TEACHERS both name the same "teacherVos" key.
 */
const val CLASS_MANAGERS = "teacherVos"
const val TEACHERS = "teacherVos"

/**
 * PARENT_ID and PERIOD_ID share "cpid".
 */
const val PARENT_ID = "cpid"
const val PERIOD_NAME = "cname"
const val PERIOD_TIME = "ctime"

/**
 * 课程
 */
const val MONDAY_PERIOD = "monday"
const val TUESDAY_PERIOD = "tuesday"
const val WEDNESDAY_PERIOD = "wensday"
const val THURSDAY_PERIOD = "thursday"
const val FRIDAY_PERIOD = "friday"
const val SATURDAY_PERIOD = "saturday"
const val SUNDAY_PERIOD = "sunday"

const val SUBJECT_NAME = "subject"
const val TITLE = "subname"

const val VOICE_STATUS = "switchs"

const val PERIOD_ID = "cpid"
const val PERIOD_TURNS = "turns"
const val PARENT_LIST2 = "parentData"
//学生姓名
const val STUDENT_NAME2 = "sname"
/**
 * CLASS_COUNT_LIST and STUDENT_CARD share "cCardData"; TEACHER_CARD and GROUP_COUNT_LIST likewise
 * share "tCardData".
 */
const val CLASS_COUNT_LIST = "cCardData"
const val STUDENT_COUNT2 = "sCount"

const val AVATAR_URL = "headUrl"

const val BOUND_CARD_COUNT = "count"
const val CARD_COUNT = "bcount"
/**
 * NAME, BOUND_USERNAME and SCHEDULER_NAME all hold "name".
 */
const val BOUND_USERNAME = "name"

const val BOUND_TIME = "time"
const val DEVICE_NAME = "snname"
const val UNBIND_CARD_COUNT = "uncount"

const val CARD_STATUS = "state"
const val OPERATOR = "createUser"

const val CARD_ID = "icid"

const val OWNED_CARD_LIST = "cardData"

const val SIZE = "size"
/**
 * TIME and BOUND_TIME both hold "time".
 */
const val TIME = "time"

const val GRADE_LIST = "gradeData"
const val TEACHER_LIST = "teacherData"
const val USERNAME = "userName"
const val STUDENT_CARD = "cCardData"

const val RECORD_LIST = "data"

const val TEACHER_CARD = "tCardData"
const val GROUP_COUNT_LIST = "tCardData"

const val BOOT_TIME = "ontime"
const val SHUTDOWN_TIME = "offtime"

const val CREATED_TIME = "createtime"
const val SCHEDULE_ID = "crid"
const val SCHEDULER_NAME = "name"

/**
 * TOTAL_COUNT is all lowercase, while USER_COUNT uses "totalCount", so the two keys differ.
 */
const val TOTAL_COUNT = "totalcount"

const val SCHOOL_NOTICE_ID = "nid"

const val FINISH_TIME = "finishtime"

/**
 * 电机状态
 */
const val MOTOR_RESUME_TIME = "opentime"
const val RESUMABLE = "renew"

/**
 * 网络连接状态
 */
const val ONLINE = "isonline"
const val DISCONNECT_COUNT = "times"
const val LAST_CONNECTED_TIME = "date"

const val CLASS_ID = "cid"

const val COMMENT = "tchContent"
const val PUBLISHED_TIME = "publishDate"
const val TEACHER = "teacher"

/**
 * TEACHER_NAME and IM_GROUP_NAME2 both hold "tname"; TEACHER_ID and IM_GROUP_ID both hold "tid".
 */
const val TEACHER_NAME = "tname"

const val SCHOOL_NAME = "schoolname"
const val GROUP_USER = "btData"
const val GROUP_USER_TYPE = "type"

const val STUDENT_IMAGE = "stuImgs"
const val IMAGE_QUALITY = "compress"

const val TEACHER_ID = "tid"

const val TURN_NAME = "turnsName"
const val TURN_TIME = "turnsTime"

const val PHOTOS = "photos"

const val INVITE_TEXT = "msg"

const val IM_GROUP_NAME = "gname"
const val IM_GROUP_NAME2 = "tname"
const val IM_GROUP_ID = "tid"
/**
 * IM_GROUP_TYPE is held under "magree", not under "type" like the other type keys.
 */
const val IM_GROUP_TYPE = "magree"

const val IM_USER_ID = "accid"

const val MEMBER_IDS = "members"

const val NOT_VOTE_USERS = "unLikeVote"
const val VOTED_USERS = "likeVote"
const val SUBMITTED_CONTENT = "stuContent"
const val IS_SUBMITTED = "issub"
const val HOMEWORK_ID = "tkid"
const val SUBMITTED = "iscommit"
const val HOMEWORK_NAME = "tkname"
const val HOMEWORK_CONTENT = "tcontent"
const val STATUS = "status"
const val DYNAMIC_CONTENT = "dcontent"
const val DYNAMIC_ID = "did"

/**
 * Two time windows follow one naming pattern, with suffix 1 for the early window and suffix 2 for
 * the later one. Each window has start, start-ahead, end and end-delay keys.
 */
const val EARLY_END = "end1"
const val EARLY_END_DELAY = "late1"
const val EARLY_START = "begin1"
const val EARLY_START_AHEAD = "early1"
const val LATER_END = "end2"
const val LATER_END_DELAY = "late2"
const val LATER_START = "begin2"
const val LATER_START_AHEAD = "early2"

const val MAX_USER = "maxusers"
const val TEACHER_IDS = "tids"
const val VOTE_TYPE = "vtype"
const val VOTE_ITEM_COUNT = "itemcount"
const val VOTE_ITEM_CONTENT = "itemcontent"
const val VOTE_ITEM_NAME = "item"
/**
 * VOTE_ITEM_ID and VOTE_ITEM_IDS hold the same "viid" key.
 */
const val VOTE_ITEM_ID = "viid"
const val VOTE_ITEM = "voteitem"
const val VOTE_COUNT = "vcount"
const val VOTE_CLASSES = "cname"
const val VOTE_END_TIME = "endtime"
const val VOTE_ITEM_IDS = "viid"
const val VOTE_ID = "vid"
const val VOTE_SUBJECT = "vname"


/**
 * IMAGE_LIST, IMAGE and IMAGES are three distinct keys: "subimages", "img" and "imgs".
 */
const val IMAGE_LIST = "subimages"
const val VOTE_NOTIFY_TIME = "notifytime"
const val VIDEO_COVER_URL = "coverurl"
const val VOICE_URL = "voicepath"
const val IMAGE = "img"
const val IMAGES = "imgs"
