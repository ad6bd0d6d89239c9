/*
 * Exposes class notices to the UI as LiveData by running the notice use cases (list, detail, read,
 * read-user list, delete and publish) and passing each callback result to the inherited handler
 * helpers. Notice lists are cached per id in the notices map, where -1 stands for the user's own
 * published notices, and getNoticeListLiveData returns the entry for an id through the inherited
 * getListLiveData. Successful reads, deletes and publishes then patch or mark those cached lists
 * in place, so a screen sees these changes only if it observes the list for that id. Publishing
 * with images uploads the files before the publish request is sent.
 */
package com.welverio.smartcampus.extensions.classnotice

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.base.ClassesViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNoticeDetail
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUserStatus
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.classnotice.usecase.ClassNoticeList
import com.welverio.smartcampus.extensions.classnotice.usecase.DeleteNotice
import com.welverio.smartcampus.extensions.classnotice.usecase.MyPublishedNoticeList
import com.welverio.smartcampus.extensions.classnotice.usecase.NoticeDetail
import com.welverio.smartcampus.extensions.classnotice.usecase.NoticeReadUserList
import com.welverio.smartcampus.extensions.classnotice.usecase.PublishNotice
import com.welverio.smartcampus.extensions.classnotice.usecase.ReadNotice
import com.welverio.smartcampus.extensions.dynamic.usecase.UserClasses

/**
 * 班级通知界面视图模型
 */
class ClassNoticeViewModel(
    classList: UserClasses,
    private val publishNotice: PublishNotice,
    private val deleteNotice: DeleteNotice,
    private val myPublishedNoticeList: MyPublishedNoticeList,
    private val classNoticeList: ClassNoticeList,
    private val readNotice: ReadNotice,
    private val noticeDetail: NoticeDetail,
    private val noticeReadUserList: NoticeReadUserList
) : ClassesViewModel(classList) {

    /**
     * 加载发布状态
     */
    val publishStatus: MutableLiveData<PublishedStatus> = MutableLiveData()

    /**
     * 通知列表数据Map
     *
     * Key：[id] 班级id，-1显示自己发布通知
     *
     * Value：通知列表数据
     */
    val notices = mutableMapOf<Long, MutableLiveData<ListResult<ClassNotice>>>()

    /**
     * 获取对应一些班级id的通知列表数据
     *
     * @param targetId 班级id
     */
    fun getNoticeListLiveData(targetId: Long) = getListLiveData(notices, targetId)

    /**
     * 已读状态
     */
    val readStatus: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 当前显示通知内容详细数据
     */
    val noticeDetailData: MutableLiveData<DetailResult<ClassNoticeDetail>> = MutableLiveData()

    /**
     * 已读未读用的列表
     */
    val readUserListLiveData: MutableLiveData<DetailResult<ReadUserStatus>> = MutableLiveData()

    /**
     * 加载自己发布通知列表
     *
     * @param page 分页的页码
     * @param pageSize 分页的每页大小
     */
    fun getMyNoticeList(
        page: Int = 1,
        pageSize: Int = 10
    ) = getNoticeList(-1L, page, pageSize)


    /**
     * 加载某班级通知列表
     *
     * @param id 班级id
     * @param page 分页的页码
     * @param pageSize 分页的每页大小
     */
    fun getNoticeList(
        id: Long,
        page: Int = 1,
        pageSize: Int = 10
    ) {
        // The id -1 selects the user's own published notices, which come from a separate use case
        // that takes no class id; any other id is treated as a class id.
        if (id == -1L) {
            myPublishedNoticeList(MyPublishedNoticeList.Params(page, pageSize)) {
                // Results go into the list stored under -1, and page == 1 tells handleLoadList
                // whether this is the first page.
                handleLoadList(getNoticeListLiveData(id), it, page == 1)
            }
        } else {
            classNoticeList(ClassNoticeList.Params(id, page, pageSize)) {
                // Each class has its own LiveData entry under its id, so loading one class leaves
                // every other cached list unchanged.
                handleLoadList(getNoticeListLiveData(id), it, page == 1)
            }
        }
    }

    /**
     * 对一个通知设置已读状态
     *
     * @param classId 班级id
     * @param noticeId 通知id
     */
    fun readNotice(classId: Long, noticeId: Long) =
        readNotice(ReadNotice.Params(noticeId)) {
            handle(it) {
                // Only the list cached under classId is updated; the same notice held in another
                // cached list keeps its old read state.
                getNoticeListLiveData(classId).handle {
                    // A matching notice is changed in place, so a readCount of 3 becomes 4 once
                    // this read succeeds.
                    it.updateData({ notice -> notice.id == noticeId }) { notice ->
                        notice.setRead()
                        notice.readCount ++
                    }
                }
                logger.e("$it read notice with id = $noticeId.")
            }
        }

    /**
     * 加载通知详细内容
     */
    fun getNoticeDetail(noticeId: Long) = noticeDetail(NoticeDetail.Params(noticeId)) { handleDetail(noticeDetailData, it, noticeId) }

    /**
     * 获取通知已读未读有哪些人的信息表
     *
     * @param classId 班级id
     * @param noticeId 通知id
     * @param isRead 是否是已读列表
     */
    fun getNoticeReadUserList(classId: Long, noticeId: Long, isRead: Boolean = true) {
        // The use case takes a numeric flag rather than the boolean: isRead true sends 0 and false
        // sends 1.
        noticeReadUserList(NoticeReadUserList.Params(classId, noticeId, if (!isRead) 1 else 0)) {
            // The key passed to handleDetail is computed from classId, noticeId and isRead
            // together.
            handleDetail(readUserListLiveData, it, IdentifyUtil.hashCode(classId, noticeId, isRead))
        }
    }

    /**
     * 删除一个通知内容
     *
     * @param noticeId 通知id
     */
    fun deleteNotice(noticeId: Long) {
        deleteNotice(DeleteNotice.Params(noticeId)) {
            handle(it) {
                // A notice can sit in both its class list and the -1 list, so every cached list is
                // searched; ids with no entry in the map are not touched.
                for (noticeList in notices.values) {
                    // The block returns true only when removeData found and removed a notice with
                    // this id, and that result is what handleOrIgnore receives for this list.
                    noticeList.handleOrIgnore { list ->
                        list.removeData { notice -> notice.id == noticeId } != null
                    }
                }
            }
        }
    }

    /**
     * 发布一个通知
     *
     * @param title 通知标题
     * @param content 通知内容
     * @param images 通知配图的本地Uri地址
     */
    fun publishNotice(title: String, content: String, visibleClasses: List<Long>, images: List<String>) {
        // Image entries are local paths, so they are uploaded first, and publish then runs with
        // the list delivered by the upload callback.
        if (images.isNotEmpty()) {
            uploadFiles(images, {
                publish(title, content, visibleClasses, it)
            }) {
                // Any upload failure is reported as a network error, and nothing is published.
                handleFailure(Failure.NetworkError())
            }
        } else {
            // Without images, publish sends its default empty image list.
            publish(title, content, visibleClasses)
        }
    }

    /**
     * 上传包含网络地址的通知请求到服务器
     *
     * @param title 通知标题
     * @param content 通知内容
     * @param images 通知配图的网络地址
     */
    private fun publish(title: String, content: String, visibleClasses: List<Long>, images: List<String> = emptyList()) =
        publishNotice(PublishNotice.Params(title, content, visibleClasses, images)) { handle(it) {
            // After a successful publish, the cached list of each class the notice is visible to
            // is marked dirty.
            for (classId in visibleClasses) {
                getNoticeListLiveData(classId).handleOrIgnore { list ->
                    list.setDirty()
                    true
                }
            }
            // publishStatus is set only after those lists are marked, and it carries the target
            // classes together with the publish result.
            publishStatus.value = PublishedStatus(visibleClasses, it)
        }
    }
}
