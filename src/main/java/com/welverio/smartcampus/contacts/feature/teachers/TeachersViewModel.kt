/*
 * Holds the screen state for the school's teacher contacts and departments, exposing it as
 * LiveData that views observe while use cases fill it in. Each load method runs one injected use
 * case and hands the outcome either to a base-class handler (handleLoadList, handleMapList,
 * handleDetail) or to a result object that receives this view model and the ids involved. Per-id
 * results are kept in maps of LiveData and fetched through getListLiveData, so the same
 * department, teacher or user id always reaches the same LiveData. A separate department selection
 * list and a navigator list of visited departments are kept in memory. The navigator methods only
 * work after getNavigateTitles has created the list, and clearNavigateTitles switches them off
 * again.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.removeRange
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.contacts.data.DepartmentData
import com.welverio.smartcampus.contacts.data.SimpleDepartment
import com.welverio.smartcampus.contacts.feature.usecase.AddDepartment
import com.welverio.smartcampus.contacts.feature.usecase.AddTeacher
import com.welverio.smartcampus.contacts.feature.usecase.BatchMoveMember
import com.welverio.smartcampus.contacts.feature.usecase.DeleteDepartment
import com.welverio.smartcampus.contacts.feature.usecase.DeleteTeacher
import com.welverio.smartcampus.contacts.feature.usecase.EditDepartment
import com.welverio.smartcampus.contacts.feature.usecase.EditTeacher
import com.welverio.smartcampus.contacts.feature.usecase.GetClassList
import com.welverio.smartcampus.contacts.feature.usecase.GetContactsList
import com.welverio.smartcampus.contacts.feature.usecase.GetDepartmentDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetSchoolTeacherList
import com.welverio.smartcampus.contacts.feature.usecase.GetShareInviteLink
import com.welverio.smartcampus.contacts.feature.usecase.GetSubDepartmentList
import com.welverio.smartcampus.contacts.feature.usecase.GetTeacherDepartmentInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetTeacherParentDetail
import com.welverio.smartcampus.contacts.feature.usecase.InviteUserBySms
import com.welverio.smartcampus.contacts.feature.usecase.QueryTeacherListByUser

/**
 * Each use case is called as a function with its params plus either a callback lambda or a result
 * object; the result objects take this view model so they can update the maps below.
 */
class TeachersViewModel(
    private val getContactsList: GetContactsList,
    private val getDepartmentDetail: GetDepartmentDetail,
    private val getTeacherParentDetail: GetTeacherParentDetail,
    private val getSubDepartmentList: GetSubDepartmentList,
    private val getSchoolTeacherList: GetSchoolTeacherList,
    private val getClassList: GetClassList,
    private val getTeacherDepartmentInfo: GetTeacherDepartmentInfo,
    private val addTeacher: AddTeacher,
    private val addDepartment: AddDepartment,
    private val editTeacher: EditTeacher,
    private val editDepartment: EditDepartment,
    private val deleteDepartment: DeleteDepartment,
    private val deleteTeacher: DeleteTeacher,
    private val batchMoveMember: BatchMoveMember,
    private val getShareInviteLink: GetShareInviteLink,
    private val inviteUserBySms: InviteUserBySms,
    private val getSchoolTeacherListByUser: QueryTeacherListByUser
) :
    BaseViewModel() {
    /**
     * Keyed by department id; loadContactsList writes the top-level contacts page into entry 0L.
     */
    internal val mDepartmentDetailMap: MutableMap<Long, MutableLiveData<ListResult<MultiItem>>> =
        mutableMapOf()
    /**
     * Keyed by parent department id, holding that parent's sub-departments;
     * deleteSelectedDepartment edits only the entry for the given parent.
     */
    internal val mSimpleDepartmentMap: MutableMap<Long, MutableLiveData<ListResult<DepartmentData>>> =
        mutableMapOf()
    private val mTeacherMap: MutableMap<Long, MutableLiveData<DetailResult<TeacherGradeVo>>> =
        mutableMapOf()
    /**
     * Keyed by the user id passed to loadTeacherDetail or loadParentDetail.
     */
    private val mUserMap: MutableMap<Long, MutableLiveData<DetailResult<UserDetail>>> = mutableMapOf()
    val mTeacherList = MutableLiveData<ListResult<TeacherGradeVo>>()
    val mClassList = MutableLiveData<ListResult<ClassInfo>>()
    /**
     * Keyed by department id; entry 0 holds the teacher list built from the contacts list rather
     * than from a department detail.
     */
    internal val departmentTeacherListMap: MutableMap<Long, MutableLiveData<ListResult<TeacherGradeVo>>> =
        mutableMapOf()
    val shareContent = MutableLiveData<ShareContent>()
    val visibleTeacherList:MutableLiveData<ListResult<TeacherGradeVo>> = MutableLiveData()
    /**
     * Stays null until getNavigateTitles runs; while it is null, setNavigator only logs and the
     * other navigator methods do nothing.
     */
    private var groupNavigator: MutableList<SimpleDepartment>? = null
    /**
     * Used by batchMoveTeachers in place of a department id of 0.
     */
    internal var mTeacherDepartmentId: Long = 0L
    var onRefresh: MutableLiveData<Any> = MutableLiveData()
    fun getTeacherDepartmentId(): Long {
        return mTeacherDepartmentId
    }

    fun setTeacherDepartmentId(id: Long) {
        mTeacherDepartmentId = id
    }

    fun loadVisibleTeacherList() {
        getSchoolTeacherListByUser(UseCase.None()) {
            handleLoadList(visibleTeacherList, it, true)
        }
    }

    fun getDepartmentTeacherListLiveData(departmentId: Long): MutableLiveData<ListResult<TeacherGradeVo>> {
        return getListLiveData(departmentTeacherListMap,departmentId)
    }

    /**
     * Id 0 takes the contacts list with user type 0 (the same value loadContactsList uses for
     * teachers), page 1 and size 500 in a single request; any other id maps that department's
     * detail into its teacher list.
     */
    fun getDepartmentTeacherList(departmentId: Long = 0) {
        if (departmentId == 0L){
            getContactsList(GetContactsList.Params(0, 1, 500)) {
                handleMapList(getDepartmentTeacherListLiveData(departmentId), it, 0, true, ContactsToTeacherGradeList)
            }
        }else{
            getDepartmentDetail(GetDepartmentDetail.Params(departmentId)) {//获取当前部门所有人员ID
                handleMapList(getDepartmentTeacherListLiveData(departmentId), it, 0, true,DepartmentDetailToTeacherGradeList)
            }
        }

    }

    val mSelectedDepartment = MutableLiveData<ListResult<Department>>()

    /**
     * Clears any existing selection in place, or creates an empty ListResult, so each screen that
     * asks for the selection starts with nothing selected.
     */
    fun getSelectedDepartmentLiveData(): MutableLiveData<ListResult<Department>> {
        mSelectedDepartment.run {
            value = value?.apply { reset() } ?: ListResult()
        }
        return mSelectedDepartment
    }

    /**
     * With departmentId 0 the stored mTeacherDepartmentId is used, and the result handler receives
     * that resolved id together with the teacher and target department ids.
     */
    fun batchMoveTeachers(departmentId: Long, teacherIds: List<Long>, departmentIds: List<Long>) {
        val departId = if (departmentId == 0L) mTeacherDepartmentId else departmentId
        batchMoveMember(BatchMoveMember.Params(departId,departmentIds,teacherIds),BatchMoveTeachersResult(this,departId,teacherIds,departmentIds))
    }


    /**
     * Sends the current school id with user type 1; the outcome goes through handle with
     * InviteTeacherBySmsResult.
     */
    fun inviteTeacherBySms(phone: String) {
        inviteUserBySms(InviteUserBySms.Params(LoginUser.getSchoolId(), phone, 1)) {
            handle(it,InviteTeacherBySmsResult)
        }
    }

    /**
     * Returns an empty list when no selection has been created yet.
     */
    fun getSelectedDepartments(): List<Department> = mSelectedDepartment.value?.dataSet?:ArrayList()

    fun getTeacherLiveData(teacherId: Long): MutableLiveData<DetailResult<TeacherGradeVo>> {
        return getListLiveData(mTeacherMap, teacherId)
    }

    fun getUserLiveData(imId: Long): MutableLiveData<DetailResult<UserDetail>> {
        return getListLiveData(mUserMap, imId)
    }

    /**
     * Teacher links use user type 0 with the school id as the target, while parent links use type
     * 1 with a class id.
     */
    fun loadTeacherShareLink() {
        loadShareInviteLink(LoginUser.getSchoolId(), 0)
    }

    fun loadParentShareLink(classId: Long) {
        loadShareInviteLink(classId, 1)
    }

    private fun loadShareInviteLink(targetId: Long, userType: Int) {
        getShareInviteLink(GetShareInviteLink.Params(targetId, userType), LoadShareInviteLinkHandler(this))
    }

    fun getDepartmentDetailLiveData(departmentId: Long)= getListLiveData(mDepartmentDetailMap, departmentId)

    fun getSubDepartmentLiveData(departmentId: Long) = getListLiveData(mSimpleDepartmentMap, departmentId)

    fun loadDepartmentDetail(departmentId: Long) {
        getDepartmentDetail(GetDepartmentDetail.Params(departmentId)) {
            handleMapList(getDepartmentDetailLiveData(departmentId), it, 0, true, DepartmentDetailToMultiItems)
        }
    }

    /**
     * Asks for user type 0 when the logged-in user is a teacher and 1 otherwise. Every page lands
     * in entry 0L, and the flag handed to handleMapList is true only for page 1.
     */
    fun loadContactsList(page: Int = 1,pageSize: Int = 10) {
        getContactsList(GetContactsList.Params(if (LoginUser.isTeacher()) 0 else 1, page, pageSize)) {
            handleMapList(getDepartmentDetailLiveData(0L),it,0L,page == 1,mapper = ContactsToMultiItems)
        }
    }

    fun loadTeacherDepartment() {
        getTeacherDepartmentInfo(UseCase.None(), LoadTeacherDepartmentHandler(this))
    }

    fun loadSchoolTeacherList() {
        getSchoolTeacherList(UseCase.None()) {
            handleLoadList(mTeacherList, it, true)
        }
    }

    fun loadClassList() {
        getClassList(UseCase.None()) {
            handleLoadList(mClassList, it, true)
        }
    }

    fun loadSubDepartmentList(departmentId: Long) {
        getSubDepartmentList(GetSubDepartmentList.Params(departmentId)) {
            handleLoadList(getSubDepartmentLiveData(departmentId), it, true)
        }
    }

    /**
     * The parent id goes to the result object so it can tell which sub-department list the new
     * department belongs to.
     */
    fun addDepartment(departmentName: String, parentId: Long) {
        addDepartment(AddDepartment.Params(departmentName, parentId), AddDepartmentResult(this,parentId))
    }

    fun loadTeacherDetail(userId: Long) {
        loadTeacherParentDetail(userId, 0)
    }

    fun loadParentDetail(userId: Long) {
        loadTeacherParentDetail(userId, 1)
    }

    /**
     * User type 0 loads a teacher and 1 loads a parent; either way the result lands in the
     * mUserMap entry for userId.
     */
    private fun loadTeacherParentDetail(userId: Long, userType: Int) {
        getTeacherParentDetail(GetTeacherParentDetail.Params(userId, userType)) {
            handleDetail(getUserLiveData(userId), it, userId)
        }
    }

    fun addTeacher(
        classId: List<Long>,
        departmentIds: List<Long>,
        teacherName: String,
        phone: String,
        sex: String
    ) {
        addTeacher(
            AddTeacher.Params(
                classId,
                departmentIds,
                teacherName,
                phone,
                sex
            ), AddTeacherResult(this,departmentIds)
        )
    }

    fun editTeacher(
        classIds: List<Long>,
        departmentIds: List<Long>,
        teacherId: Long,
        teacherName: String,
        sex: Int,
        phone: String
    ) {
        editTeacher(
            EditTeacher.Params(
                classIds,
                departmentIds,
                teacherId,
                teacherName,
                sex,
                phone
            ), EditTeacherResult(this,teacherId)
        )
    }

    fun deleteTeacher(
        teacherId: Long
    ) {

        deleteTeacher(DeleteTeacher.Params(teacherId), DeleteTeacherResult(this,teacherId))
    }

    fun deleteDepartment(
        departmentId: Long
    ) {
        deleteDepartment(DeleteDepartment.Params(departmentId), DeleteDepartmentResult(this,departmentId))
    }


    /**
     * Removes every item whose mId equals targetId from every list in the map, so an item shown
     * under several departments disappears from all of them.
     */
    internal fun <T : MultiItem> removeFromMap(
        map: Map<Long, MutableLiveData<ListResult<T>>>,
        targetId: Long
    ) {
        editMapValue(map) {
            it.dataSet!!.removeAll { data -> data.mId == targetId }
        }
    }

    /**
     * Runs action on the list of each LiveData in the map through handleOrIgnore, one entry at a
     * time in map iteration order.
     */
    internal fun <T : MultiItem> editMapValue(
        map: Map<Long, MutableLiveData<ListResult<T>>>,
        action: (ListResult<T>) -> Boolean
    ) {

        map.values.forEach {
            it.handleOrIgnore { list -> action(list) }
        }
    }

    fun changeDepartmentName(departmentId: Long, name: String) {
        editDepartment(EditDepartment.Params(departmentId, name), ChangeDepartmentNameResult(this,departmentId,name))
    }

    /**
     * Adds the department through addClickedDataSet on the selection list.
     */
    fun selectDepartment(department: Department) {
        mSelectedDepartment.handle {
            it.addClickedDataSet(department)
        }
    }

    /**
     * Removes every selected department with a matching mId.
     */
    fun cancelSelected(departmentId: Long) {
        mSelectedDepartment.handleOrIgnore {
            it.dataSet.removeAll { department ->
                department.mId == departmentId
            }
        }
    }

    /**
     * Only the sub-department list stored under parentId is changed; lists stored under other
     * parents keep the entry.
     */
    fun deleteSelectedDepartment(parentId:Long,departmentId: Long){
        mSimpleDepartmentMap[parentId]?.let { data ->
            data.handleOrIgnore {
                it.dataSet.removeAll { department ->
                    department.id == departmentId
                }
            }
        }
    }

    /**
     * A new department is appended. If the department is already present, the range from its index
     * to the end is removed. For example, with [A, B, C] and B given, indexOf is 1 and the call is
     * removeRange(1, 2), which covers positions 1 and 2.
     */
    fun setNavigator(department: SimpleDepartment) {
        groupNavigator?.run {
            val indexOf = indexOf(department)
            if (indexOf == -1) {
                add(department)
            } else {
                removeRange(indexOf, size - indexOf)
            }
        } ?: logger.i("导航头未初始化!")
    }

    /**
     * Keeps the matching department and drops everything after it. For example, with [A, B, C, D]
     * and B's id, index is 1 and the call is removeRange(2, 2), which leaves [A, B]. Nothing
     * changes when the id is absent.
     */
    fun popNavigator(departmentId: Long) {

        groupNavigator?.run {
            val index = indexOfFirst { simpleDepartment -> simpleDepartment.id == departmentId }
            if (index != -1) {
                removeRange(index + 1, size - index - 1)
            }
        }

    }

    /**
     * Drops the last entry only when its id matches, so a screen being destroyed removes just its
     * own crumb.
     */
    fun popNavigatorOnDestroy(departmentId: Long) {
        groupNavigator?.run {
            if (last().id == departmentId) {
                removeAt(size - 1)
            }
        }
    }

    fun addNavigator(department: SimpleDepartment) {
        groupNavigator?.add(department)
    }


    /**
     * Creates the navigator list the first time it is requested. setNavigator and addNavigator
     * depend on this call having been made first.
     */
    fun getNavigateTitles(): MutableList<SimpleDepartment> {
        if (groupNavigator == null) {
            groupNavigator = mutableListOf()
        }
        return groupNavigator!!
    }

    fun clearNavigateTitles() {
        groupNavigator = null
    }


}
