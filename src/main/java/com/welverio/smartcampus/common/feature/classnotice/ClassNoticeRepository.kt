/*
 * Declares the class notice operations, each returning an Either that holds a Failure on the left
 * or the value on the right. Query results are nullable even on success, so callers must handle
 * both a failure and an empty success. Operations that change state return a Boolean instead.
 */
package com.welverio.smartcampus.common.feature.classnotice

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNoticeDetail
import com.welverio.smartcampus.common.feature.classnotice.response.PublishedNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUserStatus
import com.welverio.smartcampus.common.functional.Either

interface ClassNoticeRepository {

    /**
     * 班级通知列表
     */
    fun classNoticeList(classId: Long, page: Int, pageSize: Int): Either<Failure, List<ClassNotice>?>

    /**
     * 我的发布列表
     */
    fun myPublishNoticeList(page: Int, pageSize: Int): Either<Failure, List<PublishedNotice>?>

    /**
     * 通知详情
     */
    fun noticeDetail(noticeId: Long): Either<Failure, ClassNoticeDetail?>


    /**
     * isRead is an Int, not a Boolean, and it is passed through as given.
     */
    fun noticeReadUserList(classId: Long, noticeId: Long, isRead: Int): Either<Failure, ReadUserStatus?>

    /**
     * 通知
     */
    fun notifyUnreadUsers(noticeId: Long, userIds: List<Long>): Either<Failure, Boolean>


    /**
     * images may be null, but visibleClasses may not.
     */
    fun publishNotice(title: String, content: String, images: List<String>?, visibleClasses: List<Long>): Either<Failure, Boolean>

    /**
     * 阅读通知
     */
    fun readNotice(noticeId: Long): Either<Failure, Boolean>

    fun deleteNotice(noticeId: Long): Either<Failure, Boolean>

}
