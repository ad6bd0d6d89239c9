/*
 * Implements AttendanceRepository on top of AttendanceService. Each method builds a request
 * object, usually turns it into a JSON body with jsonRequest(), and then looks at
 * handler.connected. The call runs only when connected is true. The outcome is folded into
 * Either<Failure, T>: a null body, an unsuccessful response or any Throwable becomes
 * Failure.ServerError, and a non-200 code inside the body maps to a typed error that carries the
 * server message. The class keeps no mutable state of its own, so its methods can be called in any
 * order and do not depend on each other.
 */
package com.welverio.smartcampus.extensions.attendance

import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.AttendanceService
import com.welverio.smartcampus.common.feature.attendance.request.AddDailyPeriodRequest
import com.welverio.smartcampus.common.feature.attendance.request.AddStudentSchedulerRequest
import com.welverio.smartcampus.common.feature.attendance.request.AddTeacherSchedulerRequest
import com.welverio.smartcampus.common.feature.attendance.request.CheckClassesStatusRequest
import com.welverio.smartcampus.common.feature.attendance.request.CheckTeachersStatusRequest
import com.welverio.smartcampus.common.feature.attendance.request.ClockDetailRequest
import com.welverio.smartcampus.common.feature.attendance.request.DailyAttendanceRequest
import com.welverio.smartcampus.common.feature.attendance.request.PeriodIdRequest
import com.welverio.smartcampus.common.feature.attendance.request.PeriodTimeRequest
import com.welverio.smartcampus.common.feature.attendance.request.SchedulerRequest
import com.welverio.smartcampus.common.feature.attendance.request.UpdatePeriodRequest
import com.welverio.smartcampus.common.feature.attendance.request.UpdateStudentSchedulerRequest
import com.welverio.smartcampus.common.feature.attendance.request.UpdateTeacherSchedulerRequest
import com.welverio.smartcampus.common.feature.attendance.request.WeekPeriodIds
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
import com.welverio.smartcampus.common.functional.jsonRequest

/**
 * Both dependencies are injected and only read. The api creates the call objects, and the handler
 * is asked once per method whether the device is connected. Every method uses the same response
 * ladder. Only the request it builds and the value it returns on code 200 differ.
 */
class AttendanceRepositoryImpl(private val api: AttendanceService, private val handler: NetworkHandler) : AttendanceRepository {

    /**
     * Creates a global period from an early time window, a later time window, a name and a turn
     * count. The result is Right(result.success()) when the body code is 200. Otherwise it is a
     * Left that describes why the request failed.
     */
    override fun addGlobalPeriod(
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
    ): Either<Failure, Boolean> {
        // The arguments are passed positionally. Their order here must match the constructor
        // parameters of AddDailyPeriodRequest. Swapping two String times would still compile but
        // would send wrong values.
        val call = api.addGlobalPeriod(
            AddDailyPeriodRequest(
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
            ).jsonRequest()
        )
        // The call object is built before this check and is only executed in the true branch.
        // connected is nullable, and the last branch treats null exactly like false.
        return when (handler.connected) {
            true -> try {
                // Any exception from executing the call or reading the response is caught below
                // and becomes Failure.ServerError. It never reaches the caller as a throw.
                val response = call.execute()
                // isSuccessful covers the transport status. The code checked further down is a
                // separate field inside the parsed body. For example, an HTTP 404 lands in the
                // false branch without the body being read.
                when (response.isSuccessful) {
                    true -> {
                        // A successful response can still have no parsed body. That case is
                        // reported as a server error and not as success.
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // Only body code 200 counts as success. For example, HTTP 200 with
                                // body code 200 gives Right. HTTP 200 with body code 505 gives
                                // TokenExpiredError(message).
                                200 -> {
                                    Either.Right(result.success())
                                }
                                // Body code 500 maps to ServiceNotSupportError and keeps the
                                // server message.
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                // Body code 505 is read as an expired token. The caller gets
                                // TokenExpiredError with the server text.
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                // Body code 400 maps to PermissionDeniedError.
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    // Any other body code, such as 401 or 0, falls through to a
                                    // generic CommonError with the server message.
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                // Catching Throwable means Errors as well as Exceptions end up here. The stack
                // trace is printed and the caller only sees a ServerError, without the cause.
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            // With no known connection the call is never executed, so no request is sent.
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Creates a student scheduler for the given classes. periodIds must hold at least seven
     * entries, because indexes 0 through 6 are read one by one. Entries past index 6 are ignored.
     */
    override fun addStudentPeriod(
        schedulerName: String,
        classIds: List<Long>,
        periodIds: LongArray
    ): Either<Failure, Boolean> {
        // The request is built outside the try block. A periodIds array shorter than seven
        // therefore throws ArrayIndexOutOfBoundsException straight to the caller instead of
        // becoming a Failure.
        val call = api.addStudentPeriod(
            AddStudentSchedulerRequest(
                schedulerName,
                classIds,
                periodIds[0],
                periodIds[1],
                periodIds[2],
                periodIds[3],
                periodIds[4],
                periodIds[5],
                periodIds[6]
            ).jsonRequest()
        )
        // This ladder is the same as in addGlobalPeriod, so a given body code maps to the same
        // Failure type in every method.
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Same shape as addStudentPeriod, but the scheduler targets teacher ids and goes through
     * api.addTeacherPeriod. The seven-entry precondition on periodIds applies here too.
     */
    override fun addTeacherPeriod(
        schedulerName: String,
        teacherIds: List<Long>,
        periodIds: LongArray
    ): Either<Failure, Boolean> {
        // As with the student variant, an index error while building this request is thrown before
        // the connection check runs.
        val call = api.addTeacherPeriod(
            AddTeacherSchedulerRequest(
                schedulerName,
                teacherIds,
                periodIds[0],
                periodIds[1],
                periodIds[2],
                periodIds[3],
                periodIds[4],
                periodIds[5],
                periodIds[6]
            ).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // Boolean methods answer with result.success() and not with
                                // result.data, so no payload is returned on success.
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Updates an existing student scheduler by its id. It takes the same name, class list and
     * seven-period array as addStudentPeriod, plus scheduleId, which is passed first.
     */
    override fun updateStudentPeriod(
        scheduleId: Long,
        schedulerName: String,
        classIds: List<Long>,
        periodIds: LongArray
    ): Either<Failure, Boolean> {
        // This goes to api.updateStudentScheduler. periodIds still needs at least seven entries,
        // and indexing happens before any network check.
        val call = api.updateStudentScheduler(
            UpdateStudentSchedulerRequest(
                scheduleId,
                schedulerName,
                classIds,
                periodIds[0],
                periodIds[1],
                periodIds[2],
                periodIds[3],
                periodIds[4],
                periodIds[5],
                periodIds[6]
            ).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * The teacher counterpart of updateStudentPeriod. It sends teacherIds in place of classIds
     * through api.updateTeacherSchedule, under the same seven-entry rule.
     */
    override fun updateTeacherPeriod(
        scheduleId: Long,
        schedulerName: String,
        teacherIds: List<Long>,
        periodIds: LongArray
    ): Either<Failure, Boolean> {
        val call = api.updateTeacherSchedule(
            UpdateTeacherSchedulerRequest(
                scheduleId,
                schedulerName,
                teacherIds,
                periodIds[0],
                periodIds[1],
                periodIds[2],
                periodIds[3],
                periodIds[4],
                periodIds[5],
                periodIds[6]
            ).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Sends class ids with a school id and returns the list the server reports for those classes.
     * On code 200 the value is result.data as is, so Right(null) is possible and the caller must
     * handle it apart from an empty list.
     */
    override fun checkClassesPeriodStatus(
        classIds: List<Long>,
        schoolId: Long
    ): Either<Failure, List<SimpleClass>?> {
        val call = api.checkClassPeriodStatus(
            CheckClassesStatusRequest(classIds, schoolId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // Unlike the Boolean methods, success here carries the data
                                // payload. A null data field still counts as success.
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Same flow as checkClassesPeriodStatus, but for teacher ids. It returns a nullable list of
     * TeacherGradeVo.
     */
    override fun checkTeacherPeriodStatus(
        teacherIds: List<Long>,
        schoolId: Long
    ): Either<Failure, List<TeacherGradeVo>?> {
        val call = api.checkTeacherPeriodStatus(
            CheckTeachersStatusRequest(teacherIds, schoolId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Takes one period id for each day from Monday to Sunday and returns the matching periods. The
     * result on code 200 is the nullable list from result.data.
     */
    override fun queryWeekPeriodInfo(
        mondayPeriodId: Long,
        tuesdayPeriodId: Long,
        wednesdayPeriodId: Long,
        thursdayPeriodId: Long,
        fridayPeriodId: Long,
        saturdayPeriodId: Long,
        sundayPeriodId: Long
    ): Either<Failure, List<Period>?> {
        // The seven ids are nested in WeekPeriodIds, and that is wrapped in PeriodTimeRequest
        // before being serialized. The argument order sets which id goes to which day field.
        val call = api.queryDateByPeriodId(
            PeriodTimeRequest(
                WeekPeriodIds(
                    mondayPeriodId,
                    tuesdayPeriodId,
                    wednesdayPeriodId,
                    thursdayPeriodId,
                    fridayPeriodId,
                    saturdayPeriodId,
                    sundayPeriodId
                )
            ).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Looks up date and time data for a single period id. It returns PeriodList, which may be null
     * even on success.
     */
    override fun queryDateTimeByPeriodId(periodId: Long): Either<Failure, PeriodList?> {
        val call = api.queryDateTimeByPeriodId(
            PeriodIdRequest(periodId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Uses the same PeriodIdRequest body as queryDateTimeByPeriodId but a different endpoint. It
     * returns a nullable PeriodTime.
     */
    override fun queryPeriodTime(periodId: Long): Either<Failure, PeriodTime?> {
        val call = api.queryPeriodTime(
            PeriodIdRequest(periodId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Fetches one period's detail as a SchedulerItem, keyed by the same PeriodIdRequest shape.
     */
    override fun queryPeriodDetailById(periodId: Long): Either<Failure, SchedulerItem?> {
        val call = api.queryPeriodDetailById(
            PeriodIdRequest(periodId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * No request body is built. The service call takes no arguments, so only connectivity and the
     * response decide the outcome.
     */
    override fun queryPeriodList(): Either<Failure, List<Period>?> {
        val call = api.queryPeriodList()
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * An argument-free query that returns a nullable list of TeacherGradeVo, which is the same
     * type checkTeacherPeriodStatus returns.
     */
    override fun queryTeacherList(): Either<Failure, List<TeacherGradeVo>?> {
        val call = api.queryTeacherList()
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * An argument-free query whose success value is a nullable UserSchedulers taken from
     * result.data.
     */
    override fun querySchoolUserPeriodList(): Either<Failure, UserSchedulers?> {
        val call = api.querySchoolUserPeriodList()
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Both parameters are nullable and are passed into ClockDetailRequest unchanged. How a null
     * student id or date is serialized depends on jsonRequest().
     */
    override fun queryMyPeriodDetail(
        studentId: Long?,
        attendanceDate: String?
    ): Either<Failure, UserClockRecord?> {
        val call = api.queryMyPeriodDetail(
            ClockDetailRequest(studentId, attendanceDate).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    // On code 200 this returns the record from result.data, which
                                    // can be null.
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Updates an existing global period. It takes the same times as addGlobalPeriod, plus the
     * period and school ids. The parameter order differs from addGlobalPeriod: here ids, name and
     * turns come before the eight time strings.
     */
    override fun updateGlobalPeriod(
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
    ): Either<Failure, Boolean> {
        // The arguments map positionally onto UpdatePeriodRequest. Reordering the method's
        // parameters without updating this call would send values into the wrong fields.
        val call = api.updateGlobalPeriod(
            UpdatePeriodRequest(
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
            ).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // As in the other mutating methods, success yields
                                // result.success() and the body's data is not read.
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Deletes by id through the generic api.deleteScheduler. The type value is forwarded unchanged
     * and decides what the server treats as the target.
     */
    override fun deleteGlobalPeriod(periodId: Long, type: Int): Either<Failure, Boolean> {
        // SchedulerRequest takes type first and the id second. This is the reverse of this
        // method's parameter order.
        val call = api.deleteScheduler(
            SchedulerRequest(type, periodId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.success())
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Fetches one day's clock data for a user. isTeacher is turned into an integer flag: false
     * sends 1 and true sends 0. For example, queryDailyClock(date, 42, true) sends the flag 0.
     */
    override fun queryDailyClockData(
        date: String,
        userId: Long,
        isTeacher: Boolean
    ): Either<Failure, DailyClockData?> {
        // Unlike every other request here, DailyAttendanceRequest is passed to the service
        // directly, without jsonRequest(). How it is encoded depends on the service declaration.
        val call = api.queryDailyClock(
            DailyAttendanceRequest(
                date,
                userId,
                if (isTeacher.not()) 1 else 0
            )
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // On code 200 this returns the nullable DailyClockData from
                                // result.data.
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * An argument-free query that returns a nullable list of SimpleStudent on code 200.
     */
    override fun queryChildList(): Either<Failure, List<SimpleStudent>?> {
        val call = api.queryChildList()
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Loads one scheduler by id. type is forwarded so the same endpoint can serve more than one
     * kind of scheduler, and the result is a nullable Scheduler.
     */
    override fun querySchedulerDetail(schedulerId: Long, type: Int): Either<Failure, Scheduler?> {
        // This builds the same SchedulerRequest(type, id) body as deleteGlobalPeriod but sends it
        // to the detail endpoint.
        val call = api.querySchedulerDetail(
            SchedulerRequest(type, schedulerId).jsonRequest()
        )
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        when (val result = response.body()) {
                            null -> {
                                Either.Left(Failure.ServerError())
                            }
                            else -> when (result.code) {
                                // Right(null) is returned if the body code is 200 but no scheduler
                                // data came back.
                                200 -> {
                                    Either.Right(result.data)
                                }
                                500 -> {
                                    Either.Left(ServiceNotSupportError(result.message))
                                }
                                505 -> {
                                    Either.Left(TokenExpiredError(result.message))
                                }
                                400 -> {
                                    Either.Left(PermissionDeniedError(result.message))
                                }
                                else -> {
                                    Either.Left(CommonError(result.message))
                                }
                            }
                        }
                    }
                    false -> {
                        Either.Left(Failure.ServerError())
                    }
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }
}
