/*
 * Declares a second contacts contract covering class managers, classes and their teachers, school
 * teachers, organizations, chat groups, students and their families, with every method returning
 * Either<Failure, T>. Writes return Boolean, and the status lookups classStatus, userAddingStatus
 * and studentStatus return an Int. List lookups are typed List<Boolean> and single-item lookups
 * Boolean. Ids are not uniform: schoolId is a Long in classes, organizations and graduateStudent
 * but a String in schoolTeachers and schoolGroup. Teacher and user ids are Strings in some methods
 * and Longs in others.
 */
package com.welverio.smartcampus.common.feature.contacts

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

/**
 * Neither this interface nor ContactsRepository extends the other, and operations present in both
 * differ in signature. addClass takes userIds as List<String> here but teacherIds as List<Long>
 * there. addStudent takes (name, sex: Int, classId) here but (classId, studentName, sex: String)
 * there. addStudentFamily takes relationship as an Int where addParent takes relation as a String.
 * One class cannot implement both, because the two addClass methods erase to the same JVM
 * signature, addClass(String, List), with the same return type.
 */
interface ContactsRepositoryBak {

    /**
     * 添加管理员
     */
    fun addClassManagers( userIds: List<String>): Either<Failure, Boolean>

    /**
     * 移除班级管理员
     */
    fun removeClassManagers(userIds: List<String>): Either<Failure, Boolean>

    /**
     * 班级设置状态获取
     */
    fun classStatus(name: String): Either<Failure, Int>

    /**
     * @param schoolId 学校id
     * @return 学校班级列表
     */
    fun classes(schoolId: Long): Either<Failure, List<Boolean>>

    /**
     * @param classId 班级id
     * 班级管理员查看
     */
    fun classManagers(classId: Long): Either<Failure, List<Boolean>>

    /**
     * @param classId 班级id
     * 获取班级老师列表
     */
    fun classTeachers(classId: Long): Either<Failure, List<Boolean>>

    /**
     * 用户添加状态
     */
    fun userAddingStatus(userId: Long): Either<Failure, Int>

    /**
     * @param schoolId 学校Id
     * 学校添加老师
     */
    fun schoolTeachers(schoolId: String): Either<Failure, List<Boolean>>

    /**
     * @param classId 班级id
     * 添加老师到班级
     */
    fun addTeacherToClass(teacherId: String, classId: String): Either<Failure, Boolean>

    /**
     * 注册老师添加
     */
    fun addRegisterTeacher(phone: String): Either<Failure, Boolean>

    /**
     * 未注册老师添加
     */
    fun addUnregisterTeacher(name: String, sex: Int, phone: String, organizationId: String, classId: String): Either<Failure, Boolean>

    /**
     * 添加班级组织
     */
    fun addGroup(name: String, parentId: Long): Either<Failure, Boolean>

    /**
     * @param organizationId 组织id
     * 批量移动成员到组织
     */
    fun addToOrganization(userIds: List<String>, organizationId: Long): Either<Failure, Boolean>

    /**
     * @param schoolId 学校id
     * 获取学校组织列表
     */
    fun organizations(schoolId: Long): Either<Failure, List<Boolean>>

    /**
     * 删除班级组织列表
     */
    fun deleteOrganization(organizationId: Long): Either<Failure, Boolean>

    /**
     * 修改班级组织
     */
    fun modifyOrganization(newName: String, organizationId: Long): Either<Failure, Boolean>

    /**
     * 邀请老师到群聊
     */
    fun addTeacherToGroup(teacherId: String, groupId: String): Either<Failure, Boolean>

    /**
     * 班级老师添加
     */
    fun addClass(className: String, userIds: List<String>): Either<Failure, Boolean>

    /**
     * 群聊详情
     */
    fun getGroupById(groupId: String): Either<Failure, Boolean>

    /**
     * 学校群聊列表
     */
    fun schoolGroup(schoolId: String): Either<Failure, Boolean>

    /**
     * 学校学生列表
     */
    fun students(classId: Long): Either<Failure, List<Boolean>>

    /**
     * 某个学校学生信息
     */
    fun studentInfo(studentId: Long): Either<Failure, Boolean>

    /**
     * 学生状态获取
     */
    fun studentStatus(name: String): Either<Failure, Int>

    /**
     * 学生管理（班级查看列表）
     */
    fun studentFamily(classId: Long): Either<Failure, List<Boolean>>

    /**
     * 用户家长信息
     */
    fun studentFamilyInfo(familyId: Long): Either<Failure, Boolean>

    /**
     * 老师信息
     */
    fun teacherInfo(teacherId: Long): Either<Failure, Boolean>

    /**
     * 编辑老师
     */
    fun editTeacher(name: String, sex: Long, phone: String): Either<Failure, Boolean>

    /**
     * 删除老师
     */
    fun removeTeacher(teacherId: Long): Either<Failure, Boolean>

    /**
     * 新生添加
     */
    fun addStudent(name: String, sex: Int, classId: Long): Either<Failure, Boolean>

    /**
     * 设置班级
     */
    fun setStudentClass(studentId: Long, classId: Long): Either<Failure, Boolean>

    /**
     * 批量设置班级
     */
    fun batchSettingStudentsClass(studentIds: List<Long>, classId: Long): Either<Failure, Boolean>

    /**
     * 移除学生
     */
    fun removeStudent(studentId: Long): Either<Failure, Boolean>

    /**
     * 批量移除学生
     */
    fun batchRemoveStudents(studentIds: List<Long>): Either<Failure, Boolean>

    /**
     * 学生毕业
     */
    fun graduateStudent(schoolId: Long): Either<Failure, Boolean>

    /**
     * 学生开除
     */
    fun dropOutStudent(studentId: Long): Either<Failure, Boolean>

    /**
     * 批量学生开除
     */
    fun batchDropOutStudents(studentIds: List<Long>): Either<Failure, Boolean>

    /**
     * 批量学生毕业
     */
    fun batchGraduatingStudents(studentIds: List<Long>): Either<Failure, Boolean>

    /**
     * 修改班级
     */
    fun modifyClassName(className: String): Either<Failure, Boolean>

    /**
     * 添加家长
     */
    fun addStudentFamily(studentName: String, sex: Int, relationship: Int, phone: String, classId: Long): Either<Failure, Boolean>
}
