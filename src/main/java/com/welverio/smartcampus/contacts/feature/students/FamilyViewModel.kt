/*
 * Connects the class-contacts screens to their use cases: each public method invokes one use case
 * and hands the callback's result to a base-class handler, which writes it into a LiveData that
 * the screens observe. Lists that belong to one class live in three maps keyed by class id, and
 * the getters look each one up through getListLiveData. Writes do not patch the shown data. On
 * success they request a fresh load of the affected list or detail, so observers see the new state
 * through the same LiveData they already hold.
 */
package com.welverio.smartcampus.contacts.feature.students

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.feature.usecase.AddChild
import com.welverio.smartcampus.contacts.feature.usecase.AddClass
import com.welverio.smartcampus.contacts.feature.usecase.AddClassManager
import com.welverio.smartcampus.contacts.feature.usecase.AddParent
import com.welverio.smartcampus.contacts.feature.usecase.AddStudent
import com.welverio.smartcampus.contacts.feature.usecase.BatchDropStudent
import com.welverio.smartcampus.contacts.feature.usecase.BatchMoveStudent
import com.welverio.smartcampus.contacts.feature.usecase.DeleteClass
import com.welverio.smartcampus.contacts.feature.usecase.DeleteParent
import com.welverio.smartcampus.contacts.feature.usecase.DeleteStudent
import com.welverio.smartcampus.contacts.feature.usecase.EditClassInfo
import com.welverio.smartcampus.contacts.feature.usecase.EditParent
import com.welverio.smartcampus.contacts.feature.usecase.EditStudent
import com.welverio.smartcampus.contacts.feature.usecase.GetClassDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetClassInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetClassList
import com.welverio.smartcampus.contacts.feature.usecase.GetClassManagerList
import com.welverio.smartcampus.contacts.feature.usecase.GetClassMemberInfo
import com.welverio.smartcampus.contacts.feature.usecase.GetClassStudentList
import com.welverio.smartcampus.contacts.feature.usecase.GetShareInviteLink
import com.welverio.smartcampus.contacts.feature.usecase.GetStudentDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetTeacherParentDetail
import com.welverio.smartcampus.contacts.feature.usecase.InviteUserBySms

/**
 * Holds one injected use case per operation. No use case is called until one of the load or write
 * methods runs.
 */
class FamilyViewModel(
    private val getClassList: GetClassList,
    private val getClassManagerList: GetClassManagerList,
    private val getClassMemberInfo: GetClassMemberInfo,
    private val getClassStudentList: GetClassStudentList,
    private val getTeacherParentDetail: GetTeacherParentDetail,
    private val getStudentDetail: GetStudentDetail,
    private val getClassInfo: GetClassInfo,
    private val addClassManager: AddClassManager,
    private val addClass: AddClass,
    private val addParent: AddParent,
    private val addStudent: AddStudent,
    private val addChild: AddChild,
    private val editParent: EditParent,
    private val editStudent: EditStudent,
    private val editClassInfo: EditClassInfo,
    private val deleteParent: DeleteParent,
    private val deleteStudent: DeleteStudent,
    private val batchDropStudent: BatchDropStudent,
    private val batchMoveStudent: BatchMoveStudent,
    private val deleteClass: DeleteClass,
    private val getShareInviteLink: GetShareInviteLink,
    private val inviteUserBySms: InviteUserBySms,
    private val getClassDetail: GetClassDetail
) : BaseViewModel() {

    /**
     * Single list for all classes, reloaded after a class is added, edited or deleted.
     */
    var mClassList = MutableLiveData<ListResult<MultiItem>>()
    /**
     * Receives parent details from loadParentDetail, which is also re-run after editParent and
     * addChild.
     */
    var mUserDetail = MutableLiveData<DetailResult<UserDetail>>()
    val mStudentDetail = MutableLiveData<DetailResult<Student>>()
    /**
     * Shared by every loadClassDetail call whatever the classId, so the newest response replaces
     * the previous one.
     */
    val mClassDetail = MutableLiveData<ListResult<MultiItem>>()
    /**
     * Filled by loadClassWithManagers and kept apart from mClassManagerMap, so the two manager
     * views do not overwrite each other.
     */
    val mClassManagers = MutableLiveData<ListResult<MultiItem>>()
    val shareContent = MutableLiveData<ShareContent>()
    /**
     * One LiveData per class id, so screens for different classes each observe their own manager
     * list.
     */
    private val mClassManagerMap = mutableMapOf<Long, MutableLiveData<ListResult<MultiItem>>>()
    /**
     * Its keys also serve as the record of which classes' student lists to refresh after
     * deleteStudent.
     */
    internal val mStudentMap = mutableMapOf<Long, MutableLiveData<ListResult<MultiItem>>>()
    private val mClassMemberMap = mutableMapOf<Long, MutableLiveData<ListResult<MultiItem>>>()

    /**
     * Goes through the base class's getListLiveData with the manager map. The load methods use
     * this same getter, so loads and observers reach the map's entry for that classId.
     */
    fun getClassManagerLiveData(classId: Long): MutableLiveData<ListResult<MultiItem>> {
        return getListLiveData(mClassManagerMap, classId)
    }

    fun getClassStudentLiveData(classId: Long): MutableLiveData<ListResult<MultiItem>> {
        return getListLiveData(mStudentMap, classId)
    }

    fun getClassMemberLiveData(classId: Long): MutableLiveData<ListResult<MultiItem>> {
        return getListLiveData(mClassMemberMap, classId)
    }

    fun loadClassList() {
        getClassList.invoke(UseCase.None()) {
            // The mapper gives each class its row type for the class list.
            handleMapList(mClassList, it, mapper = ClassListMapper)
        }
    }

    /**
     * Rows pass through ClassManagerListMapper before they reach the class's manager LiveData.
     */
    fun loadClassManagerList(classId: Long) {
        getClassManagerList.invoke(GetClassManagerList.Params(classId)) {
            handleMapList(getClassManagerLiveData(classId), it, mapper = ClassManagerListMapper)
        }
    }

    /**
     * Writes to the same LiveData as loadClassManagerList, but the identity mapper leaves the
     * items exactly as the use case returns them.
     */
    fun loadClassManagerList2(classId: Long) {
        getClassManagerList.invoke(GetClassManagerList.Params(classId)) {
            handleMapList(getClassManagerLiveData(classId), it, mapper = { managers -> managers })
        }
    }

    /**
     * The success block is empty, so nothing is reloaded after the invite is sent.
     */
    fun inviteParentBySms(classId: Long, phone: String) {
        inviteUserBySms.invoke(InviteUserBySms.Params(classId, phone, 0)) {
            handle(it, { })
        }
    }


    /**
     * Results land in the shared shareContent, so the most recently completed link request wins.
     */
    fun loadParentShareLink(classId: Long) {
        loadShareInviteLink(classId, 1)
    }

    /**
     * On success the received content is assigned to shareContent.
     */
    private fun loadShareInviteLink(targetId: Long, userType: Int) {
        getShareInviteLink.invoke(
            GetShareInviteLink.Params(targetId, userType)
        ) {
            handle(it, { content -> shareContent.value = content })
        }
    }

    fun loadClassMember(classId: Long) {
        getClassMemberInfo.invoke(GetClassMemberInfo.Params(classId)) {
            // The member info arrives as one object. DataEngine turns it into list items so it
            // fits ListResult<MultiItem>.
            handleMapList(getClassMemberLiveData(classId), it, mapper = { info -> DataEngine.mapClassMembers(info) })
        }
    }

    fun loadClassStudentList(classId: Long) {
        getClassStudentList.invoke(GetClassStudentList.Params(classId)) {
            handleMapList(getClassStudentLiveData(classId), it, mapper = StudentListMapper)
        }
    }

    /**
     * userId is passed to handleDetail together with the result.
     */
    fun loadParentDetail(userId: Long) {
        getTeacherParentDetail.invoke(GetTeacherParentDetail.Params(userId, 1)) {
            handleDetail(mUserDetail, it, userId)
        }
    }

    /**
     * teacherIds is copied into a new mutable list for the params. Only an existing map entry for
     * classId is touched: if no manager LiveData was ever requested for that class, the result is
     * dropped. Otherwise handleOrIgnore is run on that entry with setDirty, and no reload is
     * started here.
     */
    fun addClassManager(classId: Long, teacherIds: List<Long>) {
        addClassManager.invoke(AddClassManager.Params(classId, teacherIds.toMutableList())) {
            mClassManagerMap[classId]?.run {
                handleOrIgnore { it.setDirty() }
            }
        }
    }

    /**
     * A successful add reloads the whole class list.
     */
    fun addClass(className: String, teacherIds: List<Long>) {
        addClass.invoke(AddClass.Params(className, teacherIds)) {
            handle(it, { loadClassList() })
        }
    }

    /**
     * On success the class's member list is reloaded, not its student list.
     */
    fun addParent(classId: Long, phone: String, relation: String, sex: String, studentName: String) {
        addParent.invoke(
            AddParent.Params(classId, phone, relation, sex, studentName)
        ) {
            handle(it, { loadClassMember(classId) })
        }
    }

    /**
     * On success only this class's student list is reloaded.
     */
    fun addStudent(classId: Long, studentName: String, sex: String) {
        addStudent.invoke(
            AddStudent.Params(classId, studentName, sex)
        ) {
            handle(it, { loadClassStudentList(classId) })
        }
    }

    /**
     * Reloads the parent's detail into mUserDetail after the phone change succeeds.
     */
    fun editParent(parentId: Long, phone: String) {
        editParent.invoke(
            EditParent.Params(parentId, phone)
        ) {
            handle(it, { loadParentDetail(parentId) })
        }
    }

    fun loadStudentDetail(studentId: Long) {
        getStudentDetail.invoke(GetStudentDetail.Params(studentId)) {
            handleDetail(mStudentDetail, it, studentId)
        }
    }

    /**
     * sex is an Int here, while addStudent takes it as a String.
     */
    fun editStudent(classId: Long, studentId: Long, sex: Int, studentName: String) {
        editStudent.invoke(
            EditStudent.Params(classId, studentId, sex, studentName)
        ) {
            handle(it, { loadStudentDetail(studentId) })
        }
    }

    fun batchDeleteStudent(studentIds: List<Long>) {

    }

    /**
     * When classId is omitted, the reload after success is requested for class 0. For example,
     * deleteParent(5) reloads the members of class 0.
     */
    fun deleteParent(parentId: Long, classId : Long = 0) {
        deleteParent.invoke(
            DeleteParent.Params(parentId)
        ) {
            handle(it, { loadClassMember(classId) })
        }
    }

    /**
     * A successful link reloads the parent's detail, so the new child appears in mUserDetail.
     */
    fun addChild(parentId: Long, studentId: Long, relation: String) {
        addChild.invoke(
            AddChild.Params(parentId, studentId, relation)
        ) {
            handle(it, { loadParentDetail(parentId) })
        }
    }

    fun loadClassDetail(classId: Long) {
        getClassInfo.invoke(GetClassInfo.Params(classId)) {
            // The class info is mapped to list items by DataEngine. classId is passed through to
            // handleMapList along with the result.
            handleMapList(mClassDetail, it, id = classId, mapper = { info -> DataEngine.mapClassDetail(info) })
        }
    }

    /**
     * Uses GetClassDetail rather than GetClassInfo, and maps the response with
     * DataEngine.mapClassManagers into mClassManagers.
     */
    fun loadClassWithManagers(classId: Long) {
        getClassDetail.invoke(GetClassDetail.Params(classId)) {
            handleMapList(mClassManagers, it, id = classId, mapper = { info -> DataEngine.mapClassManagers(info) })
        }
    }

    /**
     * On success the class list is reloaded so the new name and teachers show.
     */
    fun editClass(classId: Long, className: String, teacherIds: List<Long>) {
        editClassInfo.invoke(
            EditClassInfo.Params(classId, className, teacherIds)
        ) {
            handle(it, { loadClassList() })
        }
    }

    /**
     * The student's class is not known here, so every class in mStudentMap is reloaded. For
     * example, after lists for classes 3 and 7 were requested, both reload. The keys are copied
     * first so the loop does not walk the map's live key set while loadClassStudentList looks
     * entries up in it.
     */
    fun deleteStudent(studentId: Long) {
        deleteStudent.invoke(DeleteStudent.Params(studentId)) {
            handle(it, { mStudentMap.keys.toList().forEach { classId -> loadClassStudentList(classId) } })
        }
    }

    /**
     * A successful delete reloads the class list.
     */
    fun deleteClass(classId: Long) {
        deleteClass.invoke(DeleteClass.Params(classId)) {
            handle(it, { loadClassList() })
        }
    }

    /**
     * classId is not sent to the use case. It only picks which student list to reload, while state
     * is passed through unchanged.
     */
    fun batchDropStudent(classId: Long, studentIds: List<Long>, state: Int) {
        batchDropStudent.invoke(
            BatchDropStudent.Params(studentIds, state)
        ) {
            handle(it, { loadClassStudentList(classId) })
        }
    }

    /**
     * Only the target class goes into the params. On success both classes reload, so the moved
     * students leave the source list and appear in the target list.
     */
    fun batchMoveStudent(sourceClassId: Long, targetClassId: Long, studentIds: List<Long>) {
        batchMoveStudent.invoke(
            BatchMoveStudent.Params(targetClassId, studentIds)
        ) {
            handle(it, {
                loadClassStudentList(sourceClassId)
                loadClassStudentList(targetClassId)
            })
        }
    }


}
