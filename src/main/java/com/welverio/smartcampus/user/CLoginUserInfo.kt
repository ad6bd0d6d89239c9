package com.welverio.smartcampus.user

/**
 *  @description :登录用户信息
 */
object CLoginUserInfo
