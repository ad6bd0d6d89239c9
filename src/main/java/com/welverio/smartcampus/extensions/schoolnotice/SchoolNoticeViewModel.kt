/*
 * Backs the school-notice screens. Each public load or action method passes a Params object to its
 * use case, and the completion callback sends the result through BaseViewModel helpers into one of
 * the LiveData fields the UI observes. The two notice lists are paged, while detail, read-status
 * and teacher data are single results passed with a key. Actions then change state already held:
 * reading marks the matching notice in noticeList, deleting drops it from both lists, and
 * publishing reloads the lists from the first page.
 */
package com.welverio.smartcampus.extensions.schoolnotice

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.schoolnotice.response.NoticeReadStatus
import com.welverio.smartcampus.common.feature.schoolnotice.response.ReadClass
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNoticeDetail
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.attendance.usecase.QueryTeacherList
import com.welverio.smartcampus.extensions.schoolnotice.usecase.DeleteSchoolNotice
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetMyPublishedNoticeList
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeDetail
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeList
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeReadStatus
import com.welverio.smartcampus.extensions.schoolnotice.usecase.PublishSchoolNotice
import com.welverio.smartcampus.extensions.schoolnotice.usecase.ReadSchoolNotice

class SchoolNoticeViewModel(
    private val myPublishedNoticeList: GetMyPublishedNoticeList,
    private val getNoticeDetail: GetNoticeDetail,
    private val getNoticeList: GetNoticeList,
    private val publishNotice: PublishSchoolNotice,
    private val readNotice: ReadSchoolNotice,
    private val deleteSchoolNotice: DeleteSchoolNotice,
    private val queryTeacherList: QueryTeacherList,
    private val getNoticeReadStatus: GetNoticeReadStatus
) :
    BaseViewModel() {
    val noticeList = MutableLiveData<ListResult<SchoolNotice>>()
    val myNoticeList = MutableLiveData<ListResult<SchoolNotice>>()
    val noticeDetail = MutableLiveData<DetailResult<SchoolNoticeDetail>>()

    val selectUsers = MutableLiveData<List<TeacherGradeVo>>()


    fun loadNoticeReadStatus(classId: Long?, noticeId: Long) =
        getNoticeReadStatus.invoke(GetNoticeReadStatus.Params(classId, noticeId)) {
            // The key is derived from both classId, which may be null, and noticeId.
            handleDetail(noticeReadStatus, it, IdentifyUtil.hashCode(classId, noticeId))
        }

    fun loadNoticeList(page: Int = 1, pageSize: Int = 10) =
        getNoticeList.invoke(GetNoticeList.Params(page, pageSize)) {
            // The third argument is true only for page 1, so the helper can tell a first page from
            // a later one.
            handleLoadList(noticeList, it, page == 1)
        }

    fun loadMyNoticeList(page: Int = 1, pageSize: Int = 10) =
        myPublishedNoticeList.invoke(GetMyPublishedNoticeList.Params(page, pageSize)) {
            handleLoadList(myNoticeList, it, page == 1)
        }

    fun loadNoticeDetail(noticeId: Long) =
        getNoticeDetail.invoke(GetNoticeDetail.Params(noticeId)) {
            handleDetail(noticeDetail, it, noticeId) { detail ->
                // Teachers' read status is shown as the first entry of the class list
                val teacherStatus = detail.teacherStatus
                // Only the first teacherStatus entry is used. For example, teacherStatus
                // [{readCount 3, totalCount 10}] with readClasses [A, B] becomes [教师 3/10, A, B].
                if (!teacherStatus.isNullOrEmpty()) {
                    val rc = ReadClass(
                        classId = null,
                        className = "教师",
                        readCount = teacherStatus[0].readCount,
                        totalCount = teacherStatus[0].totalCount
                    )
                    // When readClasses is null, a new one-element list holding the teacher entry
                    // takes its place.
                    detail.readClasses?.add(0, rc) ?: run {
                        detail.readClasses = mutableListOf(rc)
                    }
                }
            }
        }

    fun readNotice(noticeId: Long) =
        readNotice.invoke(ReadSchoolNotice.Params(noticeId)) {
            // On success the held noticeList is changed in place and nothing is fetched again.
            it.handle {
                noticeList.handle {
                    handleReadAction(it, noticeId)
                }
            }
        }

    /**
     * Marks every notice whose id equals noticeId as read. It returns false whether or not any
     * notice matched, because let discards the Unit from forEach.
     */
    internal fun handleReadAction(result: ListResult<SchoolNotice>, noticeId: Long): Boolean =
        result.dataSet.forEach {
            if (it.id == noticeId) {
                it.setRead()
            }
        }.let { false }

    fun publishNotice(
        title: String,
        content: String,
        images: List<String>,
        type: Int,
        teacherIds: List<Long>?
    ) {
        // Without images the notice is published at once. Otherwise the images are uploaded first,
        // and the URLs they produce replace the given list in the publish call. Any upload failure
        // is reported as a NetworkError.
        if (images.isEmpty())
            publish(title, content, images, type, teacherIds)
        else
            uploadFiles(
                images,
                { urls -> publish(title, content, urls, type, teacherIds) },
                { handleFailure(Failure.NetworkError()) }
            )
    }

    private fun publish(
        title: String,
        content: String,
        images: List<String>,
        type: Int,
        teacherIds: List<Long>?
    ) =
        publishNotice.invoke(
            PublishSchoolNotice.Params(title, content, images, type, teacherIds)
        ) {
            // After a successful publish, the all-notices list reloads from page 1. The
            // my-published list reloads only if its value is already non-null, so a list never
            // loaded is not fetched here.
            it.handle {
                loadNoticeList()
                if (myNoticeList.value != null)
                    loadMyNoticeList()
            }
        }

    fun deleteNotice(noticeId: Long) =
        deleteSchoolNotice.invoke(DeleteSchoolNotice.Params(noticeId)) {
            it.handle {
                // On success the notice is dropped from both held lists without a reload.
                noticeList.handleOrIgnore {
                    handleDeleteAction(it, noticeId)
                }
                myNoticeList.handleOrIgnore {
                    handleDeleteAction(it, noticeId)
                }
            }
        }

    /**
     * True when removeData returns a non-null value for a notice with this id.
     */
    internal fun handleDeleteAction(result: ListResult<SchoolNotice>, noticeId: Long) =
        result.removeData { it.id == noticeId } != null


    fun loadTeacherList() = queryTeacherList.invoke(UseCase.None()) {
        // The teacher list is stored as a single detail result under the fixed key 0, since it
        // depends on no id.
        handleDetail(teacherList, it, 0L)
    }

    /**
     * Declared after loadTeacherList but initialized during construction, before any method can
     * run, so this order does no harm.
     */
    val teacherList = MutableLiveData<DetailResult<List<TeacherGradeVo>>>()

    /***
     * 已读未读统计
     */
    val noticeReadStatus = MutableLiveData<DetailResult<NoticeReadStatus>>()

}
