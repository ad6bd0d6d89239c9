/*
 * Declares the homework operations the app calls: class and published lists, details, comment and
 * submission status, subject management, publishing, correcting, reading and submitting. Each
 * result comes back as an Either holding a Failure or the value. Its parameters are plain values
 * rather than the RequestBody that HomeworkService takes.
 */
package com.welverio.smartcampus.common.feature.homework

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.homework.response.CommentStatus
import com.welverio.smartcampus.common.feature.homework.response.Homework
import com.welverio.smartcampus.common.feature.homework.response.HomeworkDetail
import com.welverio.smartcampus.common.feature.homework.response.HomeworkSubject
import com.welverio.smartcampus.common.feature.homework.response.HomeworkSubmitStatus
import com.welverio.smartcampus.common.feature.homework.response.SubmittedHomework
import com.welverio.smartcampus.common.functional.Either

/**
 * 作业仓库
 */
interface HomeworkRepository {
    fun getHomeworkList(classId: Long, page: Int, pageSize: Int): Either<Failure, List<Homework>>
    fun getHomeworkDetail(homeworkId: Long): Either<Failure, HomeworkDetail>
    fun getHomeworkCommentStatusList(
        homeworkId: Long,
        classId: Long,
        submit: Boolean,
        submitOnline: Boolean
    ): Either<Failure, List<CommentStatus>>

    /**
     * submitOnline is a Boolean here, but PublishHomeworkRequest stores it as an Int. images and
     * voicePath may be null, as that request's photos and voicepath fields can be.
     */
    fun publish(
        content: String,
        subjectId: Long,
        visibleClassIds: List<Long>,
        submitOnline: Boolean,
        images: List<String>?,
        voicePath: String?
    ): Either<Failure, Boolean>

    fun getMyPublishedHomework(page: Int, pageSize: Int): Either<Failure, List<Homework>>

    fun getSubmitUserStatusList(
        classId: Long,
        homeworkId: Long
    ): Either<Failure, HomeworkSubmitStatus>

    /**
     * Returns a list even though the arguments name one student and one homework.
     */
    fun getSubmittedHomework(
        studentId: Long,
        homeworkId: Long
    ): Either<Failure, List<SubmittedHomework>>

    fun getSubjectList(): Either<Failure, List<HomeworkSubject>>

    fun deleteSubject(subjectId: Long): Either<Failure, Boolean>

    fun addSubject(name: String): Either<Failure, HomeworkSubject>

    fun deleteHomework(homeworkId: Long): Either<Failure, Boolean>

    /**
     * The arguments line up with CommentHomeworkRequest, where parentId is sent as uid and comment
     * as tchContent.
     */
    fun correctHomework(
        homeworkId: Long,
        parentId: Long,
        comment: String
    ): Either<Failure, Boolean>

    fun readHomework(homeworkId: Long): Either<Failure, Boolean>

    fun submitHomework(
        homeworkId: Long,
        content: String,
        images: List<String>?
    ): Either<Failure, Boolean>
}
