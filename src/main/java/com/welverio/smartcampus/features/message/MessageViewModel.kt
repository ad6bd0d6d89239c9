/*
 * Loads campus message feeds (daily attendance, class dynamics, school notices, class notices and
 * join applications) through injected use cases and publishes each as a ListResult of MultiItem
 * rows in its own LiveData. Every loader builds its use case's Params and passes a callback. That
 * callback hands the outcome to handleMapList from BaseViewModel, together with the target
 * LiveData, an id and a loadToEnd flag, plus a mapper that stamps each row's view type. Agreeing
 * to or refusing an application edits rows already held in applicants rather than loading the list
 * again.
 */
package com.welverio.smartcampus.features.message

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDailyAttendance
import com.welverio.smartcampus.extensions.classnotice.usecase.ClassNoticeList
import com.welverio.smartcampus.extensions.dynamic.usecase.ClassDynamics
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeList
import com.welverio.smartcampus.features.message.usecase.AgreeApplication
import com.welverio.smartcampus.features.message.usecase.GetApplicantList
import com.welverio.smartcampus.features.message.usecase.GetCustomerServiceInfo
import com.welverio.smartcampus.features.message.usecase.GetVerificationCode
import com.welverio.smartcampus.features.message.usecase.InviteParent
import com.welverio.smartcampus.features.message.usecase.InviteTeacher
import com.welverio.smartcampus.features.message.usecase.RefuseApplication

/**
 * Each injected use case is called like a function, with a Params object and a callback that
 * receives the result.
 */
class MessageViewModel(
    private val getClassDynamics: ClassDynamics,            //班级动态列表
    private val getSchoolNoticeList: GetNoticeList,             //校园通知列表
    private val getClassNoticeList: ClassNoticeList,              //班级通知列表
    private val agreeApplication: AgreeApplication,                 //同意申请
    private val getApplicantList: GetApplicantList,                         //申请列表
    private val getCustomerServiceInfo: GetCustomerServiceInfo,       //客服信息
    private val getVerificationCode: GetVerificationCode,           //获取验证码
    private val inviteParent: InviteParent,                     //邀请
    private val inviteTeacher: InviteTeacher,                            //邀请
    private val refuseApplication: RefuseApplication,                                 //拒绝申请
    private val getDailyAttendance: QueryDailyAttendance                                   //每日考勤
) : BaseViewModel() {

    val customerServiceInfo = MutableLiveData<CustomerServiceInfo>()     //客服信息
    /**
     * Filled by loadApplicantList, then edited in place by agreeApplication and refuseApplication.
     */
    val applicants = MutableLiveData<ListResult<MultiItem>>()            //申请列表
    val classDynamics = MutableLiveData<ListResult<MultiItem>>()         //班级动态
    val classNotices = MutableLiveData<ListResult<MultiItem>>()          //班级通知
    val schoolNotices = MutableLiveData<ListResult<MultiItem>>()         //校园通知
    val votes = MutableLiveData<ListResult<MultiItem>>()                 //投票列表
    val homeworkList = MutableLiveData<ListResult<MultiItem>>()          //作业列表
    val attendances = MutableLiveData<ListResult<MultiItem>>()          //考勤列表


    /**
     * 获得每日考勤的考勤列表
     */
    fun loadDailyAttendance(date: String, userId: Long, isTeacher: Boolean) {
        // Unlike the paged loaders, loadToEnd is always true here, whatever the date.
        getDailyAttendance(QueryDailyAttendance.Params(date, userId, isTeacher)) {
            // The id is derived from both date and userId through IdentifyUtil.hashCode, so it
            // changes when either input changes.
            handleMapList(attendances, it, IdentifyUtil.hashCode(date, userId), loadToEnd = true) { result ->
                mutableListOf<MultiItem>().apply {
                    // A null clockRecordList produces an empty list rather than an error.
                    result.clockRecordList?.forEach { record ->
                        record.mItemType = MultiItem.VIEW_TYPE_ATTENDANCE //考勤记录条目
                        // Copies the result-level clockUsername onto each record so every row can
                        // show it alone.
                        record.clockUsername = result.clockUsername
                        // Inserting at index 0 reverses the server order: records a, b, c become
                        // c, b, a.
                        add(0, record)//最新的在前
                    }
                }
            }
        }
    }

    /**
     * 获得班级动态
     */
    fun loadDynamicList(classId: Long, page: Int = 1, pageSize: Int = 5) {
        getClassDynamics(
            ClassDynamics.Params(
                classId,
                page,
                pageSize
            )
        ) {
            // loadToEnd is true only for the first page, so page 1 passes true and page 2 passes
            // false; classId serves as the id.
            handleMapList(classDynamics, it, classId, loadToEnd = page == 1) { result ->
                mutableListOf<MultiItem>().apply {
                    result.forEach { dynamic ->
                        dynamic.mItemType = MultiItem.VIEW_TYPE_DYNAMIC //班级动态条目

                        // Names the list being built, because inside the like and comment loops
                        // `it` means the like or comment.
                        val item = this
                        // The dynamic comes before its own likes and comments, so one with 2 likes
                        // and 1 comment yields 4 rows: dynamic, like, like, comment.
                        item.add(dynamic)
                        // The preview image is computed once per dynamic and shared by all of its
                        // like and comment rows; it may be null.
                        val image = getDynamicFirstImage(dynamic)
                        // A null likes list adds no rows; each like adds one row carrying only the
                        // liker's username.
                        dynamic.likes?.forEach {
                            item.add(
                                    LikeDynamicBean(
                                            dynamic.createTime,
                                            dynamic.publisherName,
                                            it.username,
                                            dynamic.publisherAvatar,
                                            dynamic.week,
                                            dynamic.createTime,
                                            dynamic.content,
                                            image
                                    )
                            )
                        }

                        // Each comment adds one row that shows the comment text next to the parent
                        // dynamic's content and image.
                        dynamic.comments?.forEach {
                            item.add(
                                    CommentDynamicBean(
                                            dynamic.createTime,
                                            dynamic.publisherName,
                                            it.content,
                                            dynamic.publisherAvatar,
                                            dynamic.week,
                                            dynamic.createTime,
                                            dynamic.content,
                                            image
                                    )
                            )
                        }

                    }
                }
            }
        }
    }

    // 视频取封面，否则取逗号分隔的第一个媒体地址
    private fun getDynamicFirstImage(it: Dynamic) =
            if (it.isVideoType()) it.videoCoverUrl else it.mediaUrls?.split(String.comma())?.get(0)

    /**
     * 获得校园通知
     */
    fun loadSchoolNoticeList(page: Int = 1, pageSize: Int = 10) {
        getSchoolNoticeList(GetNoticeList.Params(page, pageSize)) {
            // Passes 0L as the id; the mapper only sets the view type and returns the same list.
            handleMapList(schoolNotices, it, 0L, loadToEnd = page == 1) { result ->
                result.forEach { item -> item.mItemType = MultiItem.VIEW_TYPE_SCHOOL_NOTICE } //校园通知条目
                result
            }
        }
    }

    /**
     * 获得班级通知
     */
    fun loadClassNoticeList(classId: Long, page: Int = 1, pageSize: Int = 10) {
        getClassNoticeList(ClassNoticeList.Params(classId, page, pageSize)) {
            // Passes 0L as the id, unlike loadDynamicList, which passes classId.
            handleMapList(classNotices, it, 0L, loadToEnd = page == 1) { result ->
                result.forEach { item -> item.mItemType = MultiItem.VIEW_TYPE_CLASS_NOTICE } //班级通知条目
                result
            }
        }
    }

    /**
     * 同意申请
     */
    fun agreeApplication(
        classId: Long,
        className: String,
        phone: String,
        relation: String,
        schoolName: String,
        sex: String,
        userId: Long,
        userType: Int,
        studentName: String
    ) {
        // Resolves to the injected use case's invoke and not to this method, because the call
        // passes one Params argument while this method takes nine.
        agreeApplication(
            AgreeApplication.Params(
                classId,
                className,
                phone,
                relation,
                schoolName,
                sex,
                userId,
                userType,
                studentName
            )
        ) {
            // The applicant list update runs inside handle's block with the call outcome.
            handle(it) {
                // Sets status to 1 on each applicant whose userId matches. The cast assumes
                // applicants holds Applicant rows, as loadApplicantList supplies.
                applicants.handleOrIgnore { result ->
                    result.updateData(
                        { (it as Applicant).userId == userId },
                        { (it as Applicant).status = 1 } //已同意
                    )
                }
            }
        }
    }

    /**
     * 拒绝加入班级
     */
    fun refuseApplication(
        className: String,
        phone: String,
        relation: String,
        userId: Long,
        userType: Int,
        studentName: String
    ) {
        // Refusal sends fewer fields than agreement: no classId, schoolName or sex.
        refuseApplication(RefuseApplication.Params(className, phone, relation, userId, userType, studentName)) {
            handle(it) {
                // Sets status to 2 on each applicant whose userId matches, so the row updates
                // without another page load.
                applicants.handleOrIgnore { result ->
                    result.updateData(
                        { (it as Applicant).userId == userId },
                        { (it as Applicant).status = 2 } //已拒绝
                    )
                }
            }
        }
    }

    /**
     * 获得申请列表
     */
    fun loadApplicantList(page: Int = 1, pageSize: Int = 10) {
        getApplicantList(GetApplicantList.Params(page, pageSize)) {
            // Page 1 passes loadToEnd true; later pages pass false.
            handleMapList(applicants, it, 0L, loadToEnd = page == 1) { result ->
                result.forEach { applicant -> applicant.mItemType = MultiItem.VIEW_TYPE_APPLICANT } //申请条目
                result
            }
        }
    }

    /**
     * A flat list row for a single like on a dynamic, typed VIEW_TYPE_DYNAMIC_LIKE, copying the
     * parent dynamic's fields so the adapter needs no parent lookup.
     */
    data class LikeDynamicBean(
            val time: String?,
            val publisher: String,
            val likeUser: String?,
            val avatar: String?,
            val week: String?,
            val date: String?,
            val content: String,
            val image: String?
    ) : MultiItem(MultiItem.VIEW_TYPE_DYNAMIC_LIKE)

    /**
     * A flat list row for a single comment on a dynamic, typed VIEW_TYPE_DYNAMIC_COMMENT; comment
     * holds the comment text and content holds the dynamic's text.
     */
    data class CommentDynamicBean(
            val time: String?,
            val publisher: String,
            val comment: String?,
            val avatar: String?,
            val week: String?,
            val date: String?,
            val content: String,
            val image: String?
    ) : MultiItem(MultiItem.VIEW_TYPE_DYNAMIC_COMMENT)
}
