/*
 * Defines the attendance operations the app calls: reads of daily clock data, children, teachers,
 * periods and schedulers, and writes that add, update or delete periods and schedulers. Every
 * method returns an Either whose failure side is a Failure. Most reads carry a nullable payload,
 * so a success can still hold null. Writes carry a Boolean. Student and teacher scheduler writes
 * refer to periods only through ids, either the periodIds array or, for the week query, one id per
 * weekday.
 */
package com.welverio.smartcampus.common.feature.attendance

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.response.DailyClockData
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.feature.attendance.response.PeriodList
import com.welverio.smartcampus.common.feature.attendance.response.PeriodTime
import com.welverio.smartcampus.common.feature.attendance.response.Scheduler
import com.welverio.smartcampus.common.feature.attendance.response.SchedulerItem
import com.welverio.smartcampus.common.feature.attendance.response.SimpleClass
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.attendance.response.UserClockRecord
import com.welverio.smartcampus.common.feature.attendance.response.UserSchedulers
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.functional.Either

interface AttendanceRepository {

    /**
     * isTeacher defaults to false, so callers that pass only the date and user id make the
     * non-teacher query.
     */
    fun queryDailyClockData(date: String, userId: Long, isTeacher: Boolean = false): Either<Failure, DailyClockData?>

    fun queryChildList(): Either<Failure, List<SimpleStudent>?>

    fun queryPeriodList(): Either<Failure, List<Period>?>

    /**
     * Takes one period id per weekday, Monday through Sunday, by position. All seven are Long, so
     * swapping two arguments still compiles but attaches a period to the wrong day.
     */
    fun queryWeekPeriodInfo(
            mondayPeriodId: Long,
            tuesdayPeriodId: Long,
            wednesdayPeriodId: Long,
            thursdayPeriodId: Long,
            fridayPeriodId: Long,
            saturdayPeriodId: Long,
            sundayPeriodId: Long
    ): Either<Failure, List<Period>?>

    fun querySchoolUserPeriodList(): Either<Failure, UserSchedulers?>

    fun queryPeriodDetailById(periodId: Long): Either<Failure, SchedulerItem?>

    fun queryDateTimeByPeriodId(periodId: Long): Either<Failure, PeriodList?>

    fun checkClassesPeriodStatus(classIds: List<Long>, schoolId: Long): Either<Failure, List<SimpleClass>?>

    /**
     * scheduleId selects the scheduler to change. The other arguments mirror addStudentPeriod,
     * with periodIds as a primitive LongArray rather than a List.
     */
    fun updateStudentPeriod(
            scheduleId: Long,
            schedulerName: String,
            classIds: List<Long>,
            periodIds: LongArray
    ): Either<Failure, Boolean>

    /**
     * type is a bare Int whose accepted values are not defined in this interface, as with
     * querySchedulerDetail.
     */
    fun deleteGlobalPeriod(periodId: Long, type: Int): Either<Failure, Boolean>

    fun queryPeriodTime(periodId: Long): Either<Failure, PeriodTime?>

    /**
     * Takes the same eight time strings as addGlobalPeriod plus periodId and schoolId, but name
     * and turns come first here and last there. Arguments should be matched by name, not by
     * position, when moving calls between the two.
     */
    fun updateGlobalPeriod(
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
    ): Either<Failure, Boolean>

    /**
     * Teacher schedulers take teacher ids where student schedulers take class ids. The name and
     * periodIds have the same shape in both.
     */
    fun addTeacherPeriod(
            schedulerName: String,
            teacherIds: List<Long>,
            periodIds: LongArray
    ): Either<Failure, Boolean>

    fun checkTeacherPeriodStatus(teacherIds: List<Long>, schoolId: Long): Either<Failure, List<TeacherGradeVo>?>

    fun queryTeacherList(): Either<Failure, List<TeacherGradeVo>?>

    fun addStudentPeriod(
            schedulerName: String,
            classIds: List<Long>,
            periodIds: LongArray
    ): Either<Failure, Boolean>

    /**
     * Both arguments are nullable, unlike those of the other queries, so callers may omit the
     * student or the date.
     */
    fun queryMyPeriodDetail(studentId: Long?, attendanceDate: String?): Either<Failure, UserClockRecord?>

    fun updateTeacherPeriod(
            scheduleId: Long,
            schedulerName: String,
            teacherIds: List<Long>,
            periodIds: LongArray
    ): Either<Failure, Boolean>

    fun addGlobalPeriod(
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
    ): Either<Failure, Boolean>

    fun querySchedulerDetail(schedulerId: Long, type: Int): Either<Failure, Scheduler?>
}
