/*
 * Declares the contacts HTTP endpoints as a Retrofit service: reads of classes, class members,
 * departments, teachers, students and chat groups, and writes that add, edit, move, drop or delete
 * them. Each method is a POST to a relative path that Retrofit resolves against its base URL. Each
 * returns an unexecuted Call<Response<T>>, so nothing is sent until the caller runs execute or
 * enqueue. Apart from getContactsList, which takes a typed UserContactsRequest for the configured
 * converter, every body is a raw okhttp3 RequestBody the caller must build and encode. Writes are
 * typed Response<Any>, so their payload arrives untyped.
 */
package com.welverio.smartcampus.common.feature.contacts

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.UserContactsRequest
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
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ContactsApi {


    /**
     * 获取联系人列表
     */
    @POST("app-server/contacts/getContactsList")
    fun getContactsList(@Body body: UserContactsRequest): Call<Response<List<TeacherStudentContact>>>

    /**
     * 班级班级信息
     */
    @POST("app-server/v1_1_0/contacts/queryClasses")
    fun getClassInfo(@Body body: RequestBody): Call<Response<ClassUserInfo>>

    /**
     * 班级班级管理者信息
     */
    @POST("app-server/v1_1_0/contacts/getClassManagerList")
    fun getClassManagerList(@Body body: RequestBody): Call<Response<List<ClassManager>>>

    /**
     * 班级班级成员
     */
    @POST("app-server/v1_1_0/contacts/getCmanStudentParentList")
    fun getClassMemberList(@Body body: RequestBody): Call<Response<ClassMemberInfo>>

    /**
     * 某个班级学生信息
     */
    @POST("app-server/v1_1_0/contacts/getClassStudentList")
    fun getClassStudentList(@Body body: RequestBody): Call<Response<List<SimpleStudent>>>

    /**
     * 班级信息
     */
    @POST("app-server/v1_1_0/contacts/getClassDetailByCid")
    fun getClassDetail(@Body body: RequestBody): Call<Response<ClassManagerList>>

    /**
     * 教师部门
     */
    @POST("app-server/v1_1_0/contacts/getTeacherGradeInfo")
    fun getTeacherDepartmentInfo(): Call<Response<Department>>

    /**
     * 学校教师列表
     */
    @POST("app-server/v1_1_0/contacts/getSchoolTeacherList")
    fun getSchoolTeacherList(): Call<Response<List<TeacherGradeVo>>>

    /**
     * 部门详情
     */
    @POST("app-server/v1_1_0/contacts/getDepartmentDetail")
    fun getDepartmentDetail(@Body body: RequestBody): Call<Response<DepartmentDetail>>

    /**
     * 部门列表
     */
    @POST("app-server/v1_1_0/contacts/getDepartmentList")
    fun getDepartmentList(@Body body: RequestBody): Call<Response<DepartmentList>>

    /**
     * 群聊联系人
     */
    @POST("app-server/v1_1_0/contacts/getGroupContactsList")
    fun getGroupContactsList(): Call<Response<List<Group>>>

    /**
     * 获取学生信息
     */
    @POST("app-server/v1_1_0/contacts/getClassStudentDetail")
    fun getStudentDetail(@Body body: RequestBody): Call<Response<Student>>

    /**
     * 获取教师(家长)信息
     */
    @POST("app-server/v1_1_0/contacts/getTeacherParentDetail")
    fun getTeacherParentDetail(@Body body: RequestBody): Call<Response<UserDetail>>

    /**
     * 获取群信息
     */
    @POST("app-server/v1_1_0/contacts/getGroupDetailByTid")
    fun getGroupDetail(@Body body: RequestBody): Call<Response<GroupInfo>>

    /**
     * 添加班级成员
     */
    @POST("app-server/v1_1_0/contacts/addClassParent")
    fun addParent(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 添加子女
     */
    @POST("app-server/v1_1_0/contacts/saveAddChildren")
    fun addChild(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 添加班级
     */
    @POST("app-server/v1_1_0/contacts/addClasses")
    fun addClass(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 添加班级管理员
     */
    @POST("app-server/v1_1_0/contacts/addClassManager")
    fun addClassManager(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 添加部门
     */
    @POST("app-server/v1_1_0/contacts/addDepartment")
    fun addDepartment(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 删除班级
     */
    @POST("app-server/v1_1_0/contacts/deleteClasses")
    fun deleteClass(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 删除部门
     */
    @POST("app-server/v1_1_0/contacts/deleteDepartment")
    fun deleteDepartment(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 删除班级成员
     */
    @POST("app-server/v1_1_0/contacts/deleteParent")
    fun deleteParent(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 编辑班级信息
     */
    @POST("app-server/v1_1_0/contacts/saveClasses")
    fun editClassInfo(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 编辑部门信息
     */
    @POST("app-server/v1_1_0/contacts/editDepartment")
    fun editDepartment(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 编辑家长信息
     */
    @POST("app-server/v1_1_0/contacts/saveParentDetail")
    fun editParentInfo(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 模糊查找用户
     */
    @POST("app-server/v1_1_0/contacts/searchTeacherStudent")
    fun fuzzySearchUser(@Body body: RequestBody): Call<Response<List<TeacherGradeVo>>>

    /**
     *  邀请用户进群
     */
    @POST("app-server/v1_1_0/contacts/addGroupContacts")
    fun inviteToGroup(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  删除学生
     */
    @POST("app-server/v1_1_0/contacts/deleteClassStudent")
    fun deleteStudent(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  批量转班
     */
    @POST("app-server/v1_1_0/contacts/batchRemoveStudent")
    fun batchMoveStudent(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 批量移动成员
     */
    @POST("app-server/v1_1_0/contacts/batchMoveMember")
    fun batchMoveMember(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  编辑学生信息
     */
    @POST("app-server/v1_1_0/contacts/saveClassStudent")
    fun editStudentInfo(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  编辑老师信息
     */
    @POST("app-server/v1_1_0/contacts/saveTeacherInfo")
    fun editTeacherInfo(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  创建群聊
     */
    @POST("app-server/v1_1_0/contacts/createContactsGroup")
    fun createGroup(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  批量开除学生
     */
    @POST("app-server/v1_1_0/contacts/batchDropStudent")
    fun batchDropStudent(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  添加老师
     */
    @POST("app-server/v1_1_0/contacts/addTeacher")
    fun addTeacher(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  删除老师
     */
    @POST("app-server/v1_1_0/contacts/deleteTeacher")
    fun deleteTeacher(@Body body: RequestBody): Call<Response<Any>>

    /**
     *  添加学生
     */
    @POST("app-server/v1_1_0/contacts/addClassStudent")
    fun addStudent(@Body body: RequestBody): Call<Response<Any>>
}
