/*
 * Builds the contacts feature's view models for ViewModelProvider, handing each one use-case
 * objects wired to repositories held by the application object. get keeps one factory in the
 * companion and creates it on the first call. create then picks a builder by the requested class.
 * Each builder makes fresh use cases on every call, so view models share repositories but not
 * use-case instances. Most use cases wrap contactRepository; class lists come from
 * dynamicRepository, invite links and SMS invites from mMessageRepository, and teacher queries by
 * user from mAttendanceRepository.
 */
package com.welverio.smartcampus.contacts.feature

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.contacts.feature.groups.GroupViewModel
import com.welverio.smartcampus.contacts.feature.students.FamilyViewModel
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import com.welverio.smartcampus.contacts.feature.usecase.AddChild
import com.welverio.smartcampus.contacts.feature.usecase.AddClass
import com.welverio.smartcampus.contacts.feature.usecase.AddClassManager
import com.welverio.smartcampus.contacts.feature.usecase.AddDepartment
import com.welverio.smartcampus.contacts.feature.usecase.AddParent
import com.welverio.smartcampus.contacts.feature.usecase.AddStudent
import com.welverio.smartcampus.contacts.feature.usecase.AddTeacher
import com.welverio.smartcampus.contacts.feature.usecase.BatchDropStudent
import com.welverio.smartcampus.contacts.feature.usecase.BatchMoveMember
import com.welverio.smartcampus.contacts.feature.usecase.BatchMoveStudent
import com.welverio.smartcampus.contacts.feature.usecase.CreateGroup
import com.welverio.smartcampus.contacts.feature.usecase.DeleteClass
import com.welverio.smartcampus.contacts.feature.usecase.DeleteDepartment
import com.welverio.smartcampus.contacts.feature.usecase.DeleteParent
import com.welverio.smartcampus.contacts.feature.usecase.DeleteStudent
import com.welverio.smartcampus.contacts.feature.usecase.DeleteTeacher
import com.welverio.smartcampus.contacts.feature.usecase.EditClassInfo
import com.welverio.smartcampus.contacts.feature.usecase.EditDepartment
import com.welverio.smartcampus.contacts.feature.usecase.EditParent
import com.welverio.smartcampus.contacts.feature.usecase.EditStudent
import com.welverio.smartcampus.contacts.feature.usecase.EditTeacher
import com.welverio.smartcampus.contacts.feature.usecase.GetClassDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetClassInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetClassList
import com.welverio.smartcampus.contacts.feature.usecase.GetClassManagerList
import com.welverio.smartcampus.contacts.feature.usecase.GetClassMemberInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetClassStudentList
import com.welverio.smartcampus.contacts.feature.usecase.GetContactsList
import com.welverio.smartcampus.contacts.feature.usecase.GetDepartmentDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetGroupDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetGroupList
import com.welverio.smartcampus.contacts.feature.usecase.GetSchoolTeacherList
import com.welverio.smartcampus.contacts.feature.usecase.GetShareInviteLink
import com.welverio.smartcampus.contacts.feature.usecase.GetStudentDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetSubDepartmentList
import com.welverio.smartcampus.contacts.feature.usecase.GetTeacherDepartmentInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetTeacherParentDetail
import com.welverio.smartcampus.contacts.feature.usecase.InviteToGroup
import com.welverio.smartcampus.contacts.feature.usecase.InviteUserBySms
import com.welverio.smartcampus.contacts.feature.usecase.QueryTeacherListByUser

/**
 * The constructor is private, so the companion's get is the only way to obtain a factory.
 */
class ViewModelFactory private constructor(private val application: BaseApplication): ViewModelProvider.Factory {

    companion object {
        /**
         * Null until the first get call; after that, every call returns this same factory.
         */
        private var instance: ViewModelFactory? = null
        @JvmStatic
        fun get(context: Context):ViewModelFactory {
            // Keeping the application context means the cached factory holds no Activity. The cast
            // throws ClassCastException if the app's Application is not a BaseApplication. The
            // first caller's context fixes the application for all later calls.
            return instance ?: ViewModelFactory(context.applicationContext as BaseApplication)
                .also { instance = it }
        }
    }

    /**
     * The unchecked cast is needed because every branch yields a BaseViewModel while the caller
     * expects T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return let {
            // isAssignableFrom is true when modelClass is the named view model or one of its
            // supertypes, so the branches are tried in order and the first match wins. For
            // example, asking for BaseViewModel returns a GroupViewModel.
            val vm: BaseViewModel = if (modelClass.isAssignableFrom(GroupViewModel::class.java)) {
                createGroupVM()
            } else if (modelClass.isAssignableFrom(TeachersViewModel::class.java)) {
                createTeacherVM()
            } else if (modelClass.isAssignableFrom(FamilyViewModel::class.java)) {
                createFamilyVM()
            } else {
                // Any other class ends up here, and the exception reaches whoever asked the
                // provider.
                throw IllegalArgumentException("unknown ViewModel itemType")
            }
            // Erasure means nothing checks this cast at runtime; the branch tests above are what
            // make vm assignable to modelClass.
            vm as T
        }
    }

    /**
     * Arguments are positional, so their order must match GroupViewModel's constructor.
     */
    private fun createGroupVM(): GroupViewModel {
        val repository = application.contactRepository
        val groupDetail = GetGroupDetail(repository)
        val groupList = GetGroupList(repository)
        val contactsList = GetContactsList(repository)
        val inviteToGroup = InviteToGroup(repository)
        val createGroup = CreateGroup(repository)
        // This is the only use case here that reads attendance data rather than contacts.
        val queryTeacherListByUser = QueryTeacherListByUser(application.mAttendanceRepository)
        return GroupViewModel(
            groupDetail,
            groupList,
            contactsList,
            inviteToGroup,
            createGroup,
            queryTeacherListByUser
        )
    }

    /**
     * Seventeen use cases are passed in the order of TeachersViewModel's constructor. The class
     * list comes from dynamicRepository and both invite actions from mMessageRepository.
     */
    private fun createTeacherVM(): TeachersViewModel {
        val repository = application.contactRepository
        val contactsList = GetContactsList(repository)
        val departmentDetail = GetDepartmentDetail(repository)
        // FamilyViewModel also gets a GetTeacherParentDetail, but each view model receives its own
        // instance.
        val departmentTeacherDetail = GetTeacherParentDetail(repository)
        val subDepartmentList = GetSubDepartmentList(repository)
        val schoolTeacherList = GetSchoolTeacherList(repository)
        val classList = GetClassList(application.dynamicRepository)
        val departmentInfo = GetTeacherDepartmentInfo(repository)
        val teacher = AddTeacher(repository)
        val department = AddDepartment(repository)
        val editTeacher = EditTeacher(repository)
        val editDepartment = EditDepartment(repository)
        val deleteDepartment = DeleteDepartment(repository)
        val deleteTeacher = DeleteTeacher(repository)
        val batchMoveMember = BatchMoveMember(repository)
        val getShareInviteLink = GetShareInviteLink(application.mMessageRepository)
        val inviteBySms = InviteUserBySms(application.mMessageRepository)
        val queryTeacherListByUser = QueryTeacherListByUser(application.mAttendanceRepository)
        return TeachersViewModel(
            contactsList,
            departmentDetail,
            departmentTeacherDetail,
            subDepartmentList,
            schoolTeacherList,
            classList,
            departmentInfo,
            teacher,
            department,
            editTeacher,
            editDepartment,
            deleteDepartment,
            deleteTeacher,
            batchMoveMember,
            getShareInviteLink,
            inviteBySms,
            queryTeacherListByUser
        )
    }

    /**
     * Twenty-three use cases are passed in FamilyViewModel's constructor order. Unlike the teacher
     * builder, none of them reads attendance data.
     */
    private fun createFamilyVM(): FamilyViewModel {
        val repository = application.contactRepository
        val classList = GetClassList(application.dynamicRepository)
        val classManagerList = GetClassManagerList(repository)
        val classParentList = GetClassMemberInfo(repository)
        val studentList = GetClassStudentList(repository)
        val parentTeacherDetail = GetTeacherParentDetail(repository)
        val studentDetail = GetStudentDetail(repository)
        val classInfo = GetClassInfo(repository)
        val addClassManager = AddClassManager(repository)
        val addClass = AddClass(repository)
        val addParent = AddParent(repository)
        val addStudent = AddStudent(repository)
        val addChild = AddChild(repository)
        val editParent = EditParent(repository)
        val editStudent = EditStudent(repository)
        val editClassInfo = EditClassInfo(repository)
        val deleteParent = DeleteParent(repository)
        val deleteStudent = DeleteStudent(repository)
        val batchDropStudent = BatchDropStudent(repository)
        val batchMoveStudent = BatchMoveStudent(repository)
        val deleteClass = DeleteClass(repository)
        val getShareInviteLink = GetShareInviteLink(application.mMessageRepository)
        val inviteBySms = InviteUserBySms(application.mMessageRepository)
        // GetClassDetail is built last to match its place as the final constructor argument.
        val getClassDetail = GetClassDetail(repository)
        return FamilyViewModel(
            classList,
            classManagerList,
            classParentList,
            studentList,
            parentTeacherDetail,
            studentDetail,
            classInfo,
            addClassManager,
            addClass,
            addParent,
            addStudent,
            addChild,
            editParent,
            editStudent,
            editClassInfo,
            deleteParent,
            deleteStudent,
            batchDropStudent,
            batchMoveStudent,
            deleteClass,
            getShareInviteLink,
            inviteBySms,
            getClassDetail
        )
    }
}
