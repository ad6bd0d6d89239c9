/*
 * Declares the school notice operations as calls that hand back an Either directly: a Failure on
 * the left, or the result on the right. Fetches may carry a null payload even when they succeed,
 * while reading, publishing and deleting report only a Boolean.
 */
package com.welverio.smartcampus.common.feature.schoolnotice

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.response.NoticeReadStatus
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNoticeDetail
import com.welverio.smartcampus.common.functional.Either

interface SchoolNoticeRepository {

    fun getNoticeList(page: Int, pageSize: Int): Either<Failure, List<SchoolNotice>?>

    fun getNoticeDetail(noticeId: Long): Either<Failure, SchoolNoticeDetail?>

    fun readNotice(noticeId: Long): Either<Failure, Boolean>

    /**
     * classId is nullable, so read status can be asked for by notice alone, without naming a
     * class.
     */
    fun getReadUserStatus(classId: Long?, noticeId: Long): Either<Failure, NoticeReadStatus?>

    fun getMyPublishNoticeList(page: Int, pageSize: Int): Either<Failure, List<SchoolNotice>?>

    fun publishNotice(title: String, content: String, images: List<String>?, type: Int, visibleClasses: List<Long>?): Either<Failure, Boolean>

    fun deleteNotice(noticeId: Long): Either<Failure, Boolean>
}
