/*
 * Holds the state for attendance scheduling: each load method runs one use case and writes its
 * result into a matching LiveData through the ClassesViewModel helpers handleDetail,
 * handleLoadList and handleMapList. Write methods for periods and schedulers get back a Boolean
 * and, on success, either reload a list (new periods reload simplePeriodList; added or updated
 * schedulers reload userPeriodList) or patch cached items in place (deleteSchedule and
 * updatePeriod). Those in-place patches can only touch items an earlier load has already put in
 * the LiveData. Many detail loads pass handleDetail a key next to the result: a plain id, 0L, or
 * an IdentifyUtil hash of the request arguments.
 */
package com.welverio.smartcampus.extensions.attendance

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.base.ClassesViewModel
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.attendance.response.DailyClockData
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.feature.attendance.response.PeriodList
import com.welverio.smartcampus.common.feature.attendance.response.PeriodTime
import com.welverio.smartcampus.common.feature.attendance.response.Scheduler
import com.welverio.smartcampus.common.feature.attendance.response.SchedulerItem
import com.welverio.smartcampus.common.feature.attendance.response.SimpleClass
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.attendance.response.UserScheduler
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.DataMapper
import com.welverio.smartcampus.extensions.attendance.usecase.AddGlobalPeriod
import com.welverio.smartcampus.extensions.attendance.usecase.AddStudentScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.AddTeacherScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.CheckClassesPeriodStatus
import com.welverio.smartcampus.extensions.attendance.usecase.CheckTeachersPeriodStatus
import com.welverio.smartcampus.extensions.attendance.usecase.DeletePeriod
import com.welverio.smartcampus.extensions.attendance.usecase.QueryChildList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDailyAttendance
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDateTimeByPeriodId
import com.welverio.smartcampus.extensions.attendance.usecase.QueryMyPeriodDetail
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodDetailById
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodTime
import com.welverio.smartcampus.extensions.attendance.usecase.QuerySchedulerDetail
import com.welverio.smartcampus.extensions.attendance.usecase.QuerySchoolUserPeriodList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryTeacherList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryWeekPeriodInfo
import com.welverio.smartcampus.extensions.attendance.usecase.UpdatePeriod
import com.welverio.smartcampus.extensions.attendance.usecase.UpdateStudentScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.UpdateTeacherScheduler
import com.welverio.smartcampus.extensions.dynamic.usecase.UserClasses

/**
 * Screen state for periods, teacher and student schedulers, and attendance queries; userClasses
 * only goes to the ClassesViewModel constructor and is not kept as a property here.
 */
class SchedulerViewModel(
    userClasses: UserClasses,
    private val querySchoolUserPeriodList: QuerySchoolUserPeriodList,
    private val queryTeacherList: QueryTeacherList,
    private val queryPeriodList: QueryPeriodList,
    private val addGlobalPeriod: AddGlobalPeriod,
    private val deletePeriod: DeletePeriod,
    private val updatePeriod: UpdatePeriod,
    private val addTeacherScheduler: AddTeacherScheduler,
    private val checkTeachersPeriodStatus: CheckTeachersPeriodStatus,
    private val addStudentScheduler: AddStudentScheduler,
    private val checkClassesPeriodStatus: CheckClassesPeriodStatus,
    private val queryPeriodTime: QueryPeriodTime,
    private val queryMyPeriodDetail: QueryMyPeriodDetail,
    private val queryPeriodDetailById: QueryPeriodDetailById,
    private val queryWeekPeriodInfo: QueryWeekPeriodInfo,
    private val queryDateTimeByPeriodId: QueryDateTimeByPeriodId,
    private val queryDailyAttendance: QueryDailyAttendance,
    private val queryChildList: QueryChildList,
    private val queryScheduler: QuerySchedulerDetail,
    private val updateStudentScheduler: UpdateStudentScheduler,
    private val updateTeacherScheduler: UpdateTeacherScheduler
) : ClassesViewModel(userClasses) {

    /**
     * 包含老师和学生的 UserSchedulers
     */
    val userPeriodList = MutableLiveData<ListResult<MultiItem>>()
    /**
     * Teachers returned by loadTeacherList, stored as a single detail result rather than a paged
     * list.
     */
    val teacherList = MutableLiveData<DetailResult<List<TeacherGradeVo>>>()

    /**
     * 全局设置 对应的 Period
     */
    val simplePeriodList = MutableLiveData<ListResult<Period>>()

    /**
     * 老师课程冲突并是否能被选择 检测结果
     */
    val teachersCheckResult = MutableLiveData<DetailResult<List<TeacherGradeVo>>>()

    /**
     * 班级课程冲突并是否能被选择 检测结果
     */
    val classesCheckResult = MutableLiveData<DetailResult<List<SimpleClass>>>()

    /**
     * Filled by loadPeriodTime, with the requested periodId passed as the handleDetail key.
     */
    val periodTime = MutableLiveData<DetailResult<PeriodTime>>()
    val attendance = MutableLiveData<ListResult<MultiItem>>()
    /**
     * The period opened by loadPeriodDetail; updatePeriod also edits its periodTurns when the same
     * period is saved, so the open detail matches the new turn count without a reload.
     */
    val scheduleItem = MutableLiveData<DetailResult<SchedulerItem>>()

    /**
     * Week view periods from loadWeekPeriodInfo; periodListData below holds the single PeriodList
     * from loadPeriodDateTime.
     */
    val periodList = MutableLiveData<ListResult<Period>>()
    val periodListData = MutableLiveData<DetailResult<PeriodList>>()
    /**
     * Filled by loadDailyAttendance, keyed by a hash of the requested date and userId.
     */
    val dailyAttendance = MutableLiveData<DetailResult<DailyClockData>>()

    /**
     * Filled by loadStudentList from the QueryChildList use case.
     */
    val childList = MutableLiveData<ListResult<SimpleStudent>>()

    /**
     * Filled by loadScheduler with the schedulerId as its key.
     */
    val scheduler = MutableLiveData<DetailResult<Scheduler>>()

    /**
     * 获取用户上下课消息
     */
    fun loadScheduler(schedulerId: Long, isTeacher: Boolean) {
        // The flag sent to the use case is inverted from isTeacher: a teacher sends 0 and a
        // student sends 1. deleteSchedule uses the same mapping.
        queryScheduler(QuerySchedulerDetail.Params(schedulerId, if (!isTeacher) 1 else 0)) {
            handleDetail(scheduler, it, schedulerId)
        }
    }

    fun loadStudentList() {
        queryChildList(UseCase.None()) {
            // The UseCase.None() request carries no parameters, so every call fetches the same
            // list.
            handleLoadList(childList, it, true)
        }
    }

    fun loadSchoolUserPeriodList() {
        querySchoolUserPeriodList(UseCase.None()) {
            // The raw scheduler list goes through DataMapper.mapUserSchedulers before it is
            // stored, so userPeriodList holds MultiItem rows for the adapter, not the raw response
            // objects.
            handleMapList(userPeriodList, it) { schedulers -> DataMapper.mapUserSchedulers(schedulers) }
        }
    }

    fun loadTeacherList() {
        queryTeacherList(UseCase.None()) {
            // With no request parameter to tell results apart, the fixed key 0L is used.
            handleDetail(teacherList, it, 0L)
        }
    }

    fun loadSimplePeriodList() {
        queryPeriodList(UseCase.None()) {
            handleLoadList(simplePeriodList, it, true)
        }
    }

    fun addPeriod(
        earlyStart: String,
        earlyEnd: String,
        earlyStartAhead: String,
        earlyEndDelay: String,
        laterStart: String,
        laterEnd: String,
        laterStartAhead: String,
        laterEndDelay: String,
        periodName: String,
        periodTurns: Int
    ) {
        // The values are passed on without checks; only the Boolean result is used here.
        addGlobalPeriod(
            AddGlobalPeriod.Params(
                earlyStart,
                earlyEnd,
                earlyStartAhead,
                earlyEndDelay,
                laterStart,
                laterEnd,
                laterStartAhead,
                laterEndDelay,
                periodName,
                periodTurns
            )
        ) {
            it.handle { success ->
                if (success) {
                    // The new period is not inserted locally. The whole list is fetched again so
                    // that it shows what the server holds.
                    loadSimplePeriodList()
                }
            }
        }
    }

    fun deleteSchedule(periodId: Long, isTeacher: Boolean) {
        // The server call uses the same teacher-0 / student-1 flag as loadScheduler.
        deletePeriod(DeletePeriod.Params(periodId, if (!isTeacher) 1 else 0)) {
            it.handle { result ->
                if (result) {
                    userPeriodList.handle {
                        // The list mixes row types, so the `is UserScheduler` test keeps rows of
                        // other types from matching on id alone. The lambda returns true only when
                        // removeData found and removed a row.
                        it.removeData { it is UserScheduler && it.id == periodId } != null
                    }
                }
            }
        }
    }

    fun updatePeriod(
        periodId: Long,
        schoolId: Long,
        periodName: String,
        periodTurns: Int,
        earlyStart: String,
        earlyEnd: String,
        earlyStartAhead: String,
        earlyEndDelay: String,
        laterStart: String,
        laterEnd: String,
        laterStartAhead: String,
        laterEndDelay: String
    ) {
        // Runs the use case held in the updatePeriod field. Inside this method the name refers to
        // that property, not to this function.
        updatePeriod(
            UpdatePeriod.Params(
                periodId,
                schoolId,
                periodName,
                periodTurns,
                earlyStart,
                earlyEnd,
                earlyStartAhead,
                earlyEndDelay,
                laterStart,
                laterEnd,
                laterStartAhead,
                laterEndDelay
            )
        ) {
            it.handle { success ->
                if (success) {
                    simplePeriodList.handle {
                        // Patches only the name and display time of the matching cached period.
                        // The ahead/delay values are sent to the server but have no local display
                        // field here.
                        it.updateData({ it.id == periodId }, { item: Period ->
                            item.name = periodName
                            // A turn count of 1 shows one range, and any other value shows two.
                            // For example, early 08:00–12:00 and later 14:00–17:30 give
                            // "08:00-12:00" for 1 turn and "08:00-12:00 14:00-17:30" for 2.
                            item.time = if (periodTurns == 1) {
                                "$earlyStart-$earlyEnd"
                            } else {
                                "$earlyStart-$earlyEnd $laterStart-$laterEnd"
                            }
                        })
                    }

                    // Only the period currently open in the detail view is patched. If another
                    // period is showing, scheduleItem stays as it is.
                    if (scheduleItem.value?.id == periodId) {
                        scheduleItem.handleDetail {
                            it.detail?.periodTurns = periodTurns
                        }
                    }
                }
            }
        }
    }

    fun addTeacherSchedule(schedulerName: String, teacherIds: List<Long>, periodIds: LongArray) {
        addTeacherScheduler(AddTeacherScheduler.Params(schedulerName, teacherIds, periodIds)) {
            it.handle { success ->
                if (success) {
                    // Adding a teacher scheduler changes the combined teacher/student list, so the
                    // whole list is reloaded, not patched.
                    loadSchoolUserPeriodList()
                }
            }
        }
    }

    fun updateTeacherSchedule(
        schedulerId: Long,
        schedulerName: String,
        teacherIds: List<Long>,
        periodIds: LongArray
    ) {
        updateTeacherScheduler(
            UpdateTeacherScheduler.Params(
                schedulerId,
                schedulerName,
                teacherIds,
                periodIds
            )
        ) {
            it.handle { success ->
                if (success) {
                    // As with adding, a successful update reloads userPeriodList instead of
                    // editing the row in place.
                    loadSchoolUserPeriodList()
                }
            }
        }
    }

    fun updateStudentSchedule(
        schedulerId: Long,
        schedulerName: String,
        teacherIds: List<Long>,
        periodIds: LongArray
    ) {
        updateStudentScheduler(
            UpdateTeacherScheduler.Params(
                schedulerId,
                schedulerName,
                teacherIds,
                periodIds
            )
        ) {
            it.handle { success ->
                if (success) {
                    // Same reload-on-success rule as the other scheduler writes.
                    loadSchoolUserPeriodList()
                }
            }
        }
    }

    fun addStudentSchedule(schedulerName: String, classIds: List<Long>, periodIds: LongArray) {
        addStudentScheduler(AddStudentScheduler.Params(schedulerName, classIds, periodIds)) {
            it.handle { success ->
                if (success) {
                    // Student schedulers live in the same combined userPeriodList, so it is
                    // reloaded here too.
                    loadSchoolUserPeriodList()
                }
            }
        }
    }

    fun checkTeachersPeriodStatus(pageId: Long, teacherIds: List<Long>, schoolId: Long) {
        checkTeachersPeriodStatus(CheckTeachersPeriodStatus.Params(teacherIds, schoolId)) {
            // pageId is not sent to the use case. It only goes, hashed by IdentifyUtil, into
            // handleDetail as the key for this result in the shared teachersCheckResult.
            handleDetail(teachersCheckResult, it, IdentifyUtil.hashCode(pageId))
        }
    }

    fun checkClassesPeriodStatus(pageId: Long, classesIds: List<Long>, schoolId: Long) {
        checkClassesPeriodStatus(CheckClassesPeriodStatus.Params(classesIds, schoolId)) {
            // Same pattern as the teacher check: classesIds and schoolId go to the server, and the
            // hashed pageId is the result key in classesCheckResult.
            handleDetail(classesCheckResult, it, IdentifyUtil.hashCode(pageId))
        }
    }

    fun loadPeriodTime(periodId: Long) {
        queryPeriodTime(QueryPeriodTime.Params(periodId)) {
            handleDetail(periodTime, it, periodId)
        }
    }

    /**
     * Both arguments default to null and are passed on unchanged in the request params.
     */
    fun loadMyAttendanceDetail(studentId: Long? = null, date: String? = null) {
        // The result is currently not used.
        queryMyPeriodDetail(QueryMyPeriodDetail.Params(studentId, date)) {
        }
    }

    fun loadPeriodDetail(periodId: Long) {
        // The result lands in scheduleItem, which updatePeriod reads back by id.
        queryPeriodDetailById(QueryPeriodDetailById.Params(periodId)) {
            handleDetail(scheduleItem, it, periodId)
        }
    }

    fun loadWeekPeriodInfo(
        mondayPeriodId: Long,
        tuesdayPeriodId: Long,
        wednesdayPeriodId: Long,
        thursdayPeriodId: Long,
        fridayPeriodId: Long,
        saturdayPeriodId: Long,
        sundayPeriodId: Long
    ) {
        queryWeekPeriodInfo(
            QueryWeekPeriodInfo.Params(
                mondayPeriodId,
                tuesdayPeriodId,
                wednesdayPeriodId,
                thursdayPeriodId,
                fridayPeriodId,
                saturdayPeriodId,
                sundayPeriodId
            )
        ) {
            // The key hashes all seven day ids in Monday-to-Sunday order, so it changes when any
            // day's period changes.
            handleLoadList(periodList, it, true, IdentifyUtil.hashCode(mondayPeriodId, tuesdayPeriodId,
                wednesdayPeriodId,
                thursdayPeriodId,
                fridayPeriodId,
                saturdayPeriodId,
                sundayPeriodId))
        }
    }

    fun loadPeriodDateTime(periodId: Long) {
        queryDateTimeByPeriodId(QueryDateTimeByPeriodId.Params(periodId)) {
            // Stores into periodListData, not periodList, with the period id as the key.
            handleDetail(periodListData, it, periodId)
        }
    }

    fun loadDailyAttendance(date: String, userId: Long, isTeacher: Boolean) {
        queryDailyAttendance(QueryDailyAttendance.Params(date, userId, isTeacher)) {
            // isTeacher goes to the use case, and the key is built from the date and userId.
            handleDetail(dailyAttendance, it, IdentifyUtil.hashCode(date, userId))
        }
    }
}
