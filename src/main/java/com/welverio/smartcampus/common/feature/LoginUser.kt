/*
 * Holds the signed-in session in one process-wide object: the user record, token, request header
 * string, device type and chosen identity. Assigning userInfo goes through a setter that rebuilds
 * the header, writes the record to SPUtils under "key_user_info", stores it, then posts the avatar
 * URL to the single listener on the main thread. Getters read userInfo and fall back to a default
 * when no user is set. Role and permission checks are derived from userType and subShiro.
 * clearUserInfo and refreshUserInfo both reassign userInfo, so header and storage stay in step.
 */
package com.welverio.smartcampus.common.feature

import android.os.Handler
import android.os.Looper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.extensions.empty

object LoginUser {

    @Volatile
    var userInfo: UserInfo? = null
        set(value) {
            // Example: userType 2 and schoolId 7 give "userType:2,schoolId:7"; a null userType
            // drops that part, leaving ",schoolId:7"; a null schoolId becomes 0.
            userInfoHeader = if (value == null) {
                null
            } else {
                (if (value.userType == null) "" else "userType:${value.userType}") + ",schoolId:${value.schoolId ?: 0}"
            }
            // Storage is written before the field is assigned, and a null value is written too,
            // which is how clearing reaches storage.
            SPUtils.putObjectSync("key_user_info", value)
            field = value
            // The listener touches views and the setter also runs on io threads, so the listener is
            // called on the main thread.
            value?.headimg?.let { url -> Handler(Looper.getMainLooper()).post { mListener?.invoke(url) } }
        }
    /**
     * Starts at 0, which matches neither isFaceDevice (1) nor isSugarDevice (2).
     */
    private var isType: Int? = 0
    var schoolProductList = arrayListOf<Int>()
    var password: String = String.empty()

    var token: String? = null

    var userInfoHeader: String? = null

    const val HEADER_SIZE = 2

    fun isType(): Int? {
        return isType
    }

    fun setType(isType: Int?) {
        this.isType = isType
    }

    fun getNimId() = userInfo?.accid ?: String.empty()

    fun getNIMToken() = userInfo?.accToken ?: String.empty()

    fun getUserId(): Long {
        return userInfo?.userId ?: 0
    }

    fun getUsername(): String {
        return userInfo?.userName ?: String.empty()
    }

    fun getSchool(): String {
        return userInfo?.schoolName ?: String.empty()
    }

    fun getAgentId(): Int {
        return userInfo?.agentId ?: 0
    }

    fun getSchoolName() = userInfo?.schoolName ?: ""

    /**
     * Nicknames over 8 characters keep only the first 8, so a 10-character name returns its first
     * 8.
     */
    fun getNickName() = userInfo?.nickname?.let { nick ->
        if (nick.length > 8) {
            nick.substring(0, 8)
        } else {
            nick
        }
    } ?: String.empty()

    /**
     * Edits the record in place without the setter, so the header and avatar listener are not
     * updated; the write still happens when userInfo is null.
     */
    fun saveNickName(newName: String) {
        userInfo?.nickname = newName
        SPUtils.putObjectSync("key_user_info", userInfo)
    }

    fun getCurrentIdentity() = SPUtils.getInt("key_user_identity")

    fun saveCurrentParent() {
        // 直接提交
        SPUtils.commitInt("key_user_identity", IDENTITY_PARENT)
    }

    fun saveCurrentTeacher() {
        // 直接提交
        SPUtils.commitInt("key_user_identity", IDENTITY_TEACHER)
    }

    fun getRuserId(): Long {
        return getUserId()
    }

    fun getSchoolId(): Long {
        return userInfo?.schoolId ?: 0
    }

    fun getAccount(): String {
        return userInfo?.account ?: String.empty()
    }

    /**
     * Depends only on a non-empty token, not on userInfo being set.
     */
    fun isLogin(): Boolean = token?.isNotEmpty() ?: false

    fun isAdmin() = userInfo?.userType == 0

    fun isAgent() = userInfo?.userType == 5

    fun isClassAdmin() = userInfo?.userType == 1

    /**
     * userType 0, 1 and 2 all count as teacher; with no user the authority is 100, so this is
     * false.
     */
    fun isTeacher() = getAuthority() <= 2

    fun isNormalTeacher() = getAuthority() == 2

    fun isSuperTeacher() = getAuthority() < 2

    // 编辑老师通讯录权限
    fun hasEditTeacherContactsPermission() =
        getSubAuthority()?.contains(1) == true && isTeacher() || isAdmin()

    // 编辑家长通讯录权限
    fun hasEditParentPermission() =
        getSubAuthority()?.contains(2) == true && isTeacher() || isAdmin()

    // 发布学生公告权限
    fun hasSchoolNoticePermission() =
        getSubAuthority()?.contains(3) == true && isTeacher() || isAdmin()

    //    考勤统计
    fun hasAttendanceStatisticsPermission() =
        getSubAuthority()?.contains(4) == true && isTeacher() || isClassAdmin() || isAdmin()

    fun hasSetSchedulerPermission() =
        getSubAuthority()?.contains(5) == true && isTeacher() || isAdmin()

    fun hasBindCardPermission() =
        getSubAuthority()?.contains(6) == true && isTeacher() || isClassAdmin() || isAdmin()

    fun hasCardManagerPermission() =
        getSubAuthority()?.contains(7) == true && isTeacher() || isAdmin()

    fun hasDeviceManagerPermission() =
        getSubAuthority()?.contains(8) == true && isTeacher() || isAdmin()

    fun hasDynamicPermission() =
        getSubAuthority()?.contains(9) == true && isTeacher() || isClassAdmin() || isAdmin()

    fun hasClassNoticePermission() =
        getSubAuthority()?.contains(10) == true && isTeacher() || isClassAdmin() || isAdmin()

    fun hasHomeworkPermission() =
        getSubAuthority()?.contains(11) == true && isTeacher() || isClassAdmin() || isAdmin()

    fun hasVotePermission() =
        getSubAuthority()?.contains(12) == true && isTeacher() || isClassAdmin() || isAdmin()

    /**
     * General form of the checks above for any sub code.
     */
    fun hasSubPermissionOrAdmin(sub: Int): Boolean {
        return ((getSubAuthority()?.contains(sub) == true && isTeacher()) || isAdmin())
    }

    fun getSubAuthority() = userInfo?.subShiro

    //    老师 家长 校管 班管 用户类型（0 校管 1 班管 2 老师 3 家长） 代理商为5
    fun getAuthority() = userInfo?.userType ?: 100

    fun isParent() = userInfo?.userType == 3

    fun avatar(): String? {
        return userInfo?.headimg
    }

    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    private var mListener: ((String) -> Unit)? = null

    fun removeAvatarChangeListener() {
        mListener = null
    }

    fun registerAvatarChangeListener(listener: (String) -> Unit) {
        mListener = listener
    }

    fun isGuest() = userInfo?.userType == 4

    fun clearUserInfo() {
        userInfo = null
    }

    fun isFaceDevice() = isType == 1

    fun isSugarDevice() = isType == 2

    fun isFirstLogin(): Boolean {
        // Also true when a token exists but the record lacks a userType.
        return token == null || userInfo?.userType == null
    }

    fun refreshUserInfo() {
        // Reassigning reruns the setter: rebuilds the header, rewrites storage and reposts the
        // avatar URL.
        userInfo = userInfo
    }

}
