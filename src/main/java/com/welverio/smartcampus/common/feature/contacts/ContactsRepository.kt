/*
 * Defines the contacts operations with typed parameters. Each method has a ContactsApi counterpart
 * of the same name, except getClassWithManagers, whose ClassManagerList result matches
 * ContactsApi.getClassDetail. Results come back as Either<Failure, T> rather than a Retrofit Call,
 * so callers receive the outcome directly and handle errors as a Failure value. Reads declare a
 * nullable right side, so a success can still carry null and callers must check it. Writes return
 * Boolean, while their ContactsApi counterparts carry an untyped Response<Any> payload.
 */
package com.welverio.smartcampus.common.feature.contacts

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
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

interface ContactsRepository {

    fun getContactsList(type: Int, pindex: Int, psize: Int): Either<Failure, List<TeacherStudentContact>?>

    fun getClassInfo(classId: Long): Either<Failure, ClassUserInfo?>

    fun getClassManagerList(classId: Long): Either<Failure, List<ClassManager>?>

    fun getClassMemberList(classId: Long): Either<Failure, ClassMemberInfo?>

    fun getClassStudentList(classId: Long): Either<Failure, List<SimpleStudent>?>

    /**
     * Named differently from its endpoint: it returns the ClassManagerList that
     * ContactsApi.getClassDetail yields, so keep both in view when renaming either one.
     */
    fun getClassWithManagers(classId: Long): Either<Failure, ClassManagerList?>

    fun getTeacherDepartmentInfo(): Either<Failure, Department?>

    fun getSchoolTeacherList(): Either<Failure, List<TeacherGradeVo>?>

    fun getDepartmentDetail(departmentId: Long): Either<Failure, DepartmentDetail?>

    fun getDepartmentList(departmentId: Long): Either<Failure, DepartmentList?>

    fun getGroupContactsList(): Either<Failure, List<Group>?>

    fun getStudentDetail(studentId: Long): Either<Failure, Student?>

    fun getTeacherParentDetail(userId: Long, userType: Int): Either<Failure, UserDetail?>

    /**
     * Group ids are Strings, as are the member ids in createGroup and inviteToGroup, while class,
     * student, department and teacher ids are Long; convert before passing one kind where the
     * other is expected.
     */
    fun getGroupDetail(groupId: String): Either<Failure, GroupInfo?>

    /**
     * The student is identified by studentName within classId rather than by an id. sex is a
     * String here and in addTeacher and addStudent but an Int in editTeacherInfo and
     * editStudentInfo.
     */
    fun addParent(classId: Long, phone: String, relation: String, sex: String, studentName: String): Either<Failure, Boolean>

    fun addChild(accountId: Long, childId: Long, relation: String): Either<Failure, Boolean>

    fun addClass(className: String, teacherIds: List<Long>): Either<Failure, Boolean>

    fun addClassManager(classId: Long, teacherIds: List<Long>): Either<Failure, Boolean>

    fun addDepartment(departmentName: String, parentDepartmentId: Long): Either<Failure, Boolean>

    fun editClassInfo(classId: Long, className: String, teacherIds: List<Long>): Either<Failure, Boolean>

    fun editDepartment(departmentId: Long, departmentName: String): Either<Failure, Boolean>

    fun editParentInfo(parentId: Long, phone: String): Either<Failure, Boolean>

    fun deleteParent(parentId: Long): Either<Failure, Boolean>

    fun deleteStudent(studentId: Long): Either<Failure, Boolean>

    fun fuzzySearchUser(classId: Long, keywords: String, page: Int, pageSize: Int): Either<Failure, List<TeacherGradeVo>?>

    fun deleteDepartment(departmentId: Long): Either<Failure, Boolean>

    fun deleteClass(classId: Long): Either<Failure, Boolean>

    /**
     * classId is a list despite its singular name, so one call can link the new teacher to several
     * classes as well as several departments.
     */
    fun addTeacher(classId: List<Long>, departmentIds: List<Long>, teacherName: String, phone: String, sex: String): Either<Failure, Boolean>

    fun deleteTeacher(teacherId: Long): Either<Failure, Boolean>

    fun createGroup(inviteType: Int, memberIds: List<String>, inviteText: String, groupName: String, groupType: Int): Either<Failure, Boolean>

    fun batchMoveStudent(classId: Long, studentIds: List<Long>): Either<Failure, Boolean>

    fun inviteToGroup(type: Int, memberIds: List<String>, inviteText: String, owner: String, groupId: String): Either<Failure, Boolean>

    /**
     * One state value applies to every id in studentIds, so students that need different states
     * take separate calls.
     */
    fun batchDropStudent(studentIds: List<Long>, state: Int): Either<Failure, Boolean>

    fun batchMoveMember(departmentIds: List<Long>, teacherIds: List<Long>, fromDepartmentId: Long): Either<Failure, Boolean>

    fun addStudent(classId: Long, studentName: String, sex: String): Either<Failure, Boolean>

    fun editTeacherInfo(classIds: List<Long>, departmentIds: List<Long>, teacherId: Long, teacherName: String, sex: Int, phone: String): Either<Failure, Boolean>

    fun editStudentInfo(classId: Long, studentId: Long,sex :Int, studentName: String): Either<Failure, Boolean>
}
