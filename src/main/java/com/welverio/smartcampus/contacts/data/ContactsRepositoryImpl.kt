/*
 * Sends contact-management requests for classes, departments, teachers, parents, students and
 * groups through ContactsApi, and turns each reply into an Either of Failure or a result. Every
 * method follows the same path. It builds the call from a request object, then checks
 * NetworkHandler.connected, and executes the call only when that flag is true. It then maps the
 * HTTP outcome and the body's own code field either to a Failure subtype or to a Right value.
 * Methods returning Boolean take their value from success() on the reply body, while lookup
 * methods return the body's data, which may itself be null. The class keeps no state between
 * calls, so methods can be called in any order.
 */
package com.welverio.smartcampus.contacts.data

import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.Failure.NetworkError
import com.welverio.smartcampus.common.exception.Failure.ServerError
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.ContactsApi
import com.welverio.smartcampus.common.feature.contacts.ContactsDao
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.request.AddChildRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddClassesRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddParentRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddStudentRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddTeacherRequest
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.ClassStudentsRequest
import com.welverio.smartcampus.common.feature.contacts.request.ClassTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.request.CreateGroupRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditClassRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditParentRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditStudentRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditTeacherRequest
import com.welverio.smartcampus.common.feature.contacts.request.GroupIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.GroupInviteRequest
import com.welverio.smartcampus.common.feature.contacts.request.ParentIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.SearchUserRequest
import com.welverio.smartcampus.common.feature.contacts.request.StudentIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.StudentsRequest
import com.welverio.smartcampus.common.feature.contacts.request.TeacherIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.UserContactsRequest
import com.welverio.smartcampus.common.feature.contacts.request.UserImInfoRequest
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager
import com.welverio.smartcampus.common.feature.contacts.response.ClassManagerList
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.common.feature.contacts.response.ClassUserInfo
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentDetail
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentList
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest

/**
 * Takes the api that builds calls and the handler whose connected flag gates them. Every override
 * returns Left(NetworkError) without sending anything when connected is false or null. It returns
 * Left(ServerError) for a non-successful HTTP reply, a missing body or any thrown Throwable.
 * Otherwise it decides by the body's code: 200 gives Right, 500 ServiceNotSupportError, 505
 * TokenExpiredError, 400 PermissionDeniedError, and any other code CommonError. Each of these
 * Failures carries the body's message.
 */
class ContactsRepositoryImpl(
    private val dao: ContactsDao,
    private val api: ContactsApi,
    private val handler: NetworkHandler
) : ContactsRepository {

    /**
     * Sends the class id together with the teacher ids in one ClassTeachersRequest and reports the
     * outcome as a Boolean. For example, classId 7 with teacherIds [3, 4] travels as a single
     * request. An empty list is passed on unchanged, so the server's reply code alone decides
     * whether it is accepted.
     */
    override fun addClassManager(classId: Long, teacherIds: List<Long>): Either<Failure, Boolean> {
        // The call object is created before the connectivity check, so it exists even on the
        // offline path, but it is executed only in the true branch below.
        val request = api.addClassManager(ClassTeachersRequest(classId, teacherIds).jsonRequest())
        // connected is nullable. true proceeds, while false and an unknown null both fall to
        // NetworkError, so an undetermined network state never sends the request.
        return when (handler.connected) {
            true ->
                try {
                    // execute() runs the request on the calling thread and blocks until a reply or
                    // an exception arrives. A thrown IO or parsing error lands in the catch below.
                    val response = request.execute()
                    // isSuccessful reflects the HTTP status only. A 2xx reply can still carry a
                    // failing code inside its body, which the inner when inspects.
                    when (response.isSuccessful) {
                        // A successful status with no body is treated as a server fault. The !!
                        // reads that follow rely on body() giving the same non-null value checked
                        // here.
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // The Right value is whatever success() on the body returns, so a
                                // 200 code by itself does not fix the Boolean to true.
                                200 -> Either.Right(response.body()!!.success())
                                // Body code 500 maps to ServiceNotSupportError rather than
                                // ServerError. This keeps it apart from the transport failures
                                // that also produce ServerError.
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                // The message is read with ?., so a body without one yields a
                                // TokenExpiredError holding null.
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                // Body code 400 maps to PermissionDeniedError, not to a generic
                                // bad-request failure.
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    // Any other code, such as 401 or 0, falls through to
                                    // CommonError with the server's message. New server codes
                                    // therefore reach the caller without changes to this method.
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        // A non-2xx HTTP status, for example 404 or 502, yields ServerError
                        // without the body being read, so no server message reaches the caller.
                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    // Catching Throwable turns every failure inside the try, including a timeout
                    // or malformed JSON, into ServerError. The printed stack trace is the only
                    // record of the cause.
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            // Reached without touching the network. Callers can tell an offline state from a
            // failed request by this NetworkError.
            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Registers a parent against a class by phone number, relation, sex and the student's name,
     * with no student id. All five values go into one AddParentRequest in the order shown, and the
     * reply is read as a Boolean.
     */
    override fun addParent(
        classId: Long,
        phone: String,
        relation: String,
        sex: String,
        studentName: String
    ): Either<Failure, Boolean> {
        val request = api.addParent(AddParentRequest(classId, phone, relation, sex, studentName).jsonRequest())
        return when (handler.connected) {
            // The try sits directly on the true branch, so for a connected handler the result is
            // whatever the try or its catch yields.
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    // Trace: HTTP 200 with body code 400 and message m gives
                    // Left(PermissionDeniedError(m)), while HTTP 200 with a null body gives
                    // Left(ServerError()).
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            // null is listed because connected is a nullable Boolean, and the when must cover it
            // to be used as the returned expression.
            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Adds a student by name and sex to a class. Here sex is a String, while editStudentInfo takes
     * it as an Int, so callers convert between the two forms themselves.
     */
    override fun addStudent(classId: Long, studentName: String, sex: String): Either<Failure, Boolean> {
        val request = api.addStudent(AddStudentRequest(classId, studentName, sex).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    // A missing body on an otherwise successful reply gives ServerError, not
                    // NetworkError, because the request did reach the server.
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            // The success() result goes into Right with no further check on the
                            // student data.
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Links a student to a parent with a relation label. Both are given by id here, whereas
     * addParent identifies the student by name.
     */
    override fun addChild(parentId: Long, studentId: Long, relation: String): Either<Failure, Boolean> {
        val request = api.addChild(AddChildRequest(parentId, studentId, relation).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when (response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when (response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                // Once the stack trace is printed, the caller receives only ServerError. The
                // exception itself is not carried in the Left.
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Creates a class by name with the listed teachers and reports only a Boolean. The new class's
     * id is not part of the result.
     */
    override fun addClass(className: String, teacherIds: List<Long>): Either<Failure, Boolean> {
        val request = api.addClass(AddClassesRequest(className, teacherIds).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // A 200 code is the only path to Right; every other code, known or
                                // not, gives a Left.
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Creates a department under an optional parent. The Boolean result says nothing about the new
     * department's id.
     */
    override fun addDepartment(departmentName: String, parentDepartmentId: Long): Either<Failure, Boolean> {
        // A parentDepartmentId of 0 means "no parent": the field is then null and left out of the
        // request, while 12 is sent as the text "12".
        val request = api.addDepartment(AddDepartmentRequest(departmentName,
            (if (parentDepartmentId == 0L) null else parentDepartmentId)?.toString()).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // For this request, a 200 body code is the only signal that the
                                // department was accepted.
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Invites members, given by String ids, to the group identified by the String groupId, with an
     * invite text and an owner. The values type, memberIds, inviteText, owner and groupId pass
     * into GroupInviteRequest in that order.
     */
    override fun inviteToGroup(type: Int, memberIds: List<String>, inviteText: String, owner: String, groupId: String): Either<Failure, Boolean> {
        val request = api.inviteToGroup(GroupInviteRequest(type, memberIds, inviteText, owner, groupId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        // As for the other methods, an HTTP-level failure reaches the caller with
                        // no message, unlike the failures decided by body codes.
                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Adds a teacher with a name, phone and sex, assigned to the given classes and departments.
     * The two lists are independent. For example, two class ids and one department id are sent
     * exactly as given.
     */
    override fun addTeacher(
        classId: List<Long>,
        departmentIds: List<Long>,
        teacherName: String,
        phone: String,
        sex: String
    ): Either<Failure, Boolean> {
        // The first parameter, classId, holds a list of ids and is passed as AddTeacherRequest's
        // first argument.
        val request = api.addTeacher(AddTeacherRequest(classId, departmentIds, teacherName, phone, sex).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Sends the listed student ids with a state value in one StudentsRequest. state is forwarded
     * unchanged and is not checked here.
     */
    override fun batchDropStudent(studentIds: List<Long>, state: Int): Either<Failure, Boolean> {
        val request = api.batchDropStudent(StudentsRequest(studentIds, state).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        // A failing HTTP status covers the whole batch: one ServerError is
                        // returned, with no result per student.
                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Sends fromDepartmentId together with the target departmentIds and the teacherIds in a single
     * request, and reads the reply as a Boolean.
     */
    override fun batchMoveMember(
        departmentIds: List<Long>,
        teacherIds: List<Long>,
        fromDepartmentId: Long
    ): Either<Failure, Boolean> {
        // DepartmentTeachersRequest takes fromDepartmentId first, while this method takes it last,
        // so the arguments are reordered here. departmentIds and teacherIds share the type
        // List<Long>, so the compiler would not catch those two being swapped.
        val request = api.batchMoveMember(DepartmentTeachersRequest(fromDepartmentId, departmentIds, teacherIds).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Sends the target classId with the student ids in one ClassStudentsRequest. Unlike
     * batchMoveMember, no source id is sent.
     */
    override fun batchMoveStudent(classId: Long, studentIds: List<Long>): Either<Failure, Boolean> {
        val request = api.batchMoveStudent(ClassStudentsRequest(classId, studentIds).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Creates a group named groupName of type groupType and invites memberIds with inviteText
     * using inviteType. Only a Boolean comes back, so the new group's id is not part of the
     * result.
     */
    override fun createGroup(
        inviteType: Int,
        memberIds: List<String>,
        inviteText: String,
        groupName: String,
        groupType: Int
    ): Either<Failure, Boolean> {
        val request = api.createGroup(CreateGroupRequest(inviteType, memberIds, inviteText, groupName, groupType).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    // A failure while the group is being created is reported as ServerError, with
                    // no hint as to whether the server acted before the error.
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Deletes one student by id, wrapped in StudentIdRequest, the same request type that
     * getStudentDetail sends.
     */
    override fun deleteStudent(studentId: Long): Either<Failure, Boolean> {
        val request = api.deleteStudent(StudentIdRequest(studentId).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Deletes a class by id, sending the same ClassIdRequest shape as the class lookups.
     */
    override fun deleteClass(classId: Long): Either<Failure, Boolean> {
        val request = api.deleteClass(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Deletes a department by id through DepartmentIdRequest. Unlike the parent id in
     * addDepartment, an id of 0 is sent as it is.
     */
    override fun deleteDepartment(departmentId: Long): Either<Failure, Boolean> {
        val request = api.deleteDepartment(DepartmentIdRequest(departmentId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Deletes a parent by id and reports the outcome as a Boolean.
     */
    override fun deleteParent(parentId: Long): Either<Failure, Boolean> {
        // This line runs outside the try. An exception from building the request or from its
        // jsonRequest() conversion therefore propagates to the caller rather than becoming
        // ServerError.
        val request = api.deleteParent(ParentIdRequest(parentId).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Deletes a teacher by id. The result reflects the server's reply only, and nothing else is
     * updated here.
     */
    override fun deleteTeacher(teacherId: Long): Either<Failure, Boolean> {
        val request = api.deleteTeacher(TeacherIdRequest(teacherId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Renames a department: the id and the new name travel together in EditDepartmentRequest.
     */
    override fun editDepartment(departmentId: Long, departmentName: String): Either<Failure, Boolean> {
        val request = api.editDepartment(EditDepartmentRequest(departmentId, departmentName).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a class together with its managers. The call goes to api.getClassDetail, and the
     * parsed data is returned as a ClassManagerList.
     */
    override fun getClassWithManagers(classId: Long): Either<Failure, ClassManagerList?> {
        val request = api.getClassDetail(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when (response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when (response.body()!!.code) {
                            // data is returned as is. A 200 reply whose data is null yields
                            // Right(null), which the nullable return type allows, so callers must
                            // also check for null inside Right.
                            200 -> Either.Right(response.body()!!.data)
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches the managers of one class as a plain list rather than the ClassManagerList that
     * getClassWithManagers returns.
     */
    override fun getClassManagerList(classId: Long): Either<Failure, List<ClassManager>?> {
        val request = api.getClassManagerList(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // An empty list and a missing list stay distinct here: the first
                                // arrives as Right holding an empty list, the second as
                                // Right(null).
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches one student's details by id and returns the Student parsed from the body's data.
     */
    override fun getStudentDetail(studentId: Long): Either<Failure, Student?> {
        val request = api.getStudentDetail(StudentIdRequest(studentId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // A Student is returned only for code 200. Other codes discard any
                                // data the body holds and return the mapped Failure.
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches the students of a class as SimpleStudent entries, with the class id sent in
     * ClassIdRequest.
     */
    override fun getClassStudentList(classId: Long): Either<Failure, List<SimpleStudent>?> {
        val request = api.getClassStudentList(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a class's members as a single ClassMemberInfo object rather than a list.
     */
    override fun getClassMemberList(classId: Long): Either<Failure, ClassMemberInfo?> {
        val request = api.getClassMemberList(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // With code 200, the Right may still hold null if the body carries
                                // no data.
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches one page of contacts for a userType, with page and pageSize forwarded unchanged.
     */
    override fun getContactsList(userType: Int, page: Int, pageSize: Int): Either<Failure, List<TeacherStudentContact>?> {
        // UserContactsRequest is handed to the api as an object, without jsonRequest(), so its
        // encoding is left to the api declaration rather than done here.
        val request = api.getContactsList(UserContactsRequest(userType, page, pageSize))
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                // Only data is passed on, so the caller gets the page's list and
                                // no other field of the body.
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches the details of one department by id. DepartmentIdRequest is also what
     * getDepartmentList and deleteDepartment send, so the same id works for all three.
     */
    override fun getDepartmentDetail(departmentId: Long): Either<Failure, DepartmentDetail?> {
        val request = api.getDepartmentDetail(DepartmentIdRequest(departmentId).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when (response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when (response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.data)
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a DepartmentList for a department id. The result is a single DepartmentList object,
     * which may be null inside Right.
     */
    override fun getDepartmentList(departmentId: Long): Either<Failure, DepartmentList?> {
        val request = api.getDepartmentList(DepartmentIdRequest(departmentId).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.data)
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches groups as a list through an api call that takes no arguments, so nothing here
     * selects which groups are returned.
     */
    override fun getGroupContactsList(): Either<Failure, List<Group>?> {
        val request = api.getGroupContactsList()
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when (response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when (response.body()!!.code) {
                            // The list comes straight from data without filtering or sorting.
                            200 -> Either.Right(response.body()!!.data)
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches one group's GroupInfo by its String id, unlike the Long ids used for classes and
     * departments.
     */
    override fun getGroupDetail(groupId: String): Either<Failure, GroupInfo?> {
        val request = api.getGroupDetail(GroupIdRequest(groupId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches teachers as TeacherGradeVo entries, a type from the attendance responses, through an
     * api call with no arguments.
     */
    override fun getSchoolTeacherList(): Either<Failure, List<TeacherGradeVo>?> {
        val request = api.getSchoolTeacherList()
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.data)
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a single Department through an api call with no arguments, so this method does not
     * choose which department is returned.
     */
    override fun getTeacherDepartmentInfo(): Either<Failure, Department?> {
        val request = api.getTeacherDepartmentInfo()
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a UserDetail for a user id and a userType, both sent in UserImInfoRequest. userType
     * is forwarded unchanged.
     */
    override fun getTeacherParentDetail(userId: Long, userType: Int): Either<Failure, UserDetail?> {
        val request = api.getTeacherParentDetail(UserImInfoRequest(userId, userType).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Fetches a class's ClassUserInfo by id. This is one of several class views next to
     * getClassWithManagers and getClassMemberList, each read from its own api call.
     */
    override fun getClassInfo(classId: Long): Either<Failure, ClassUserInfo?> {
        val request = api.getClassInfo(ClassIdRequest(classId).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Updates a student's name and sex within a class, sending both classId and studentId. sex is
     * an Int here, whereas addStudent takes a String.
     */
    override fun editStudentInfo(classId: Long, studentId: Long, sex: Int, studentName: String): Either<Failure, Boolean> {
        val request = api.editStudentInfo(EditStudentRequest(classId, studentId, sex, studentName).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            // success() on the body supplies the Boolean, as in the other update
                            // methods.
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Updates a class's name and teacher ids together in one request. The list is sent as given,
     * so an empty list is passed on as empty.
     */
    override fun editClassInfo(classId: Long, className: String, teacherIds: List<Long>): Either<Failure, Boolean> {
        val request = api.editClassInfo(EditClassRequest(classId, className, teacherIds).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Changes a parent's phone only. The relation and sex given in addParent are not part of this
     * request.
     */
    override fun editParentInfo(parentId: Long, phone: String): Either<Failure, Boolean> {
        val request = api.editParentInfo(EditParentRequest(parentId, phone).jsonRequest())
        return when (handler.connected) {
            true -> try {
                val response = request.execute()
                when (response.isSuccessful) {
                    true -> when(response.body()) {
                        null -> Either.Left(ServerError())
                        else -> when(response.body()!!.code) {
                            200 -> Either.Right(response.body()!!.success())
                            500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                            505 -> Either.Left(TokenExpiredError(response.body()?.message))
                            400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                            else -> {
                                Either.Left(CommonError(response.body()?.message))
                            }
                        }

                    }

                    false -> Either.Left(ServerError())
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                Either.Left(ServerError())
            }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Updates a teacher's classes, departments, name, sex and phone in one request. sex is an Int
     * here, while addTeacher takes a String.
     */
    override fun editTeacherInfo(
        classIds: List<Long>,
        departmentIds: List<Long>,
        teacherId: Long,
        teacherName: String,
        sex: Int,
        phone: String
    ): Either<Failure, Boolean> {
        // The arguments follow EditTeacherRequest's order, which matches this method's parameter
        // order.
        val request = api.editTeacherInfo(EditTeacherRequest(classIds, departmentIds, teacherId, teacherName, sex, phone).jsonRequest())
        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when(response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when(response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.success())
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                400 -> Either.Left(PermissionDeniedError(response.body()?.message))
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }

            false, null -> Either.Left(NetworkError())
        }
    }

    /**
     * Searches users within a class by keywords, one page at a time. It returns TeacherGradeVo
     * entries, the same type that getSchoolTeacherList returns.
     */
    override fun fuzzySearchUser(
        classId: Long,
        keywords: String,
        page: Int,
        pageSize: Int
    ): Either<Failure, List<TeacherGradeVo>?> {


        // classId, keywords, page and pageSize go into SearchUserRequest in that order. An empty
        // keywords string is sent unchanged, since nothing here checks it.
        val request = api.fuzzySearchUser(SearchUserRequest(classId,keywords,page,pageSize).jsonRequest())

        return when (handler.connected) {
            true ->
                try {
                    val response = request.execute()
                    when (response.isSuccessful) {
                        true -> when (response.body()) {
                            null -> Either.Left(ServerError())
                            else -> when (response.body()!!.code) {
                                200 -> Either.Right(response.body()!!.data)
                                500 -> Either.Left(ServiceNotSupportError(response.body()?.message))
                                505 -> Either.Left(TokenExpiredError(response.body()?.message))
                                // Only the layout differs here: body code 400 still maps to
                                // PermissionDeniedError with the body's message.
                                400 -> Either.Left(
                                    PermissionDeniedError(
                                        response.body()?.message
                                    )
                                )
                                else -> {
                                    Either.Left(CommonError(response.body()?.message))
                                }
                            }

                        }

                        false -> Either.Left(ServerError())
                    }
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    Either.Left(ServerError())
                }
            // When offline, no search runs and the caller gets NetworkError instead of an empty
            // list, so the two cases stay distinguishable.
            false, null -> Either.Left(NetworkError())
        }
    }
}
