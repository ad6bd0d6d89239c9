/*
 * Stores login tokens and cached parent or teacher profiles locally; tokens can be inserted,
 * listed, read back as the active one, or all disabled together.
 */
package com.welverio.smartcampus.common.feature.user

import com.welverio.smartcampus.common.feature.user.response.ParentBean
import com.welverio.smartcampus.common.feature.user.response.TeacherBean
import com.welverio.smartcampus.common.feature.user.response.UserToken

interface UserDao {

    /** 获取当前使用的用户身份令牌与用户信息 */
    fun getActiveUser(): UserToken?

    /** 获取所有身份令牌集合 */
    fun getUserTokenList(): List<UserToken>

    /** 插入用户身份令牌 */
    fun insertUserToken(token: UserToken)

    /** 将所有身份令牌全部设为不可用状态 */
    fun disableUserToken()

    fun insertParentInfo(parentBean: ParentBean)

    fun insertTeacherInfo(teacherBean: TeacherBean)

    /**
     * Unlike queryTeacherInfo, this returns a non-null type, so implementations must yield a
     * ParentBean for every userId.
     */
    fun queryParentInfo(userId: Long): ParentBean

    fun queryTeacherInfo(userId: Long): TeacherBean?
}
