/*
 * Turns contact, group, class, student, parent and teacher responses into ordered lists of adapter
 * items for multi-type list screens, plus a few fixed option lists. Most mappers build a fresh
 * ArrayList in display order: a header or user row, then titled sections where only the first row
 * of a run carries the section title, then "add" rows and a red action row. Several mappers also
 * change the incoming response objects, setting mId and mItemType before adding them, so those
 * same objects become list rows. Spacing is passed as Rect values in pixels, converted from dp
 * through DeviceUtil. The object keeps no state, so the methods can be called in any order.
 */
package com.welverio.smartcampus.contacts.data

import android.graphics.Color
import android.graphics.Rect

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.CheckableData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.adapter.SimpleData
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.ClassManagerList
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.common.feature.contacts.response.ClassUserInfo
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentDetail
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.contacts.feature.adapter.ActionData
import com.welverio.smartcampus.contacts.feature.adapter.ChildData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.SimpleTextData
import com.welverio.smartcampus.contacts.feature.adapter.UserData
import com.welverio.smartcampus.contacts.feature.adapter.UserDescData

object DataEngine {

    /**
     * Converts dp to pixels for the Rect margins below, so spacing scales with screen density.
     */
    private fun dp2px(dp: Int) = DeviceUtil.dp2px(dp)

    /**
     * Builds the group settings list. owner decides whether the mute switch is shown and which
     * exit label is used; mute and quiet are the current switch states.
     */
    fun mapGroupDetail(
        groupInfo: GroupInfo,
        owner: Boolean,
        mute: Boolean,
        quiet: Boolean
    ): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        if (groupInfo.userList.isNotEmpty()) {
            groupInfo.userList?.forEach {
                // Changes the response's own user objects: the id comes from userId and type 28
                // renders them as member rows, the same type the teacher mappers use.
                it.mId = it.userId
                it.mItemType = 28
                list.add(it)
            }
        }
        list.add(SimpleData("查看全部成员"))
        // The 8dp top margin separates the settings block from the member rows above it.
        list.add(SimpleTextData("群名称", groupInfo.groupName, rect = Rect(0, dp2px(8), 0, 0)))
        if (owner) {
            // Only the owner sees the mute-all switch and its tip. Every other user's list goes
            // straight to the do-not-disturb switch.
            list.add(CheckableData("全员禁言", mute))
            list.add(TipData("开启后只允许群主发言"))
        }
        list.add(CheckableData("免打扰", quiet, 1L))
        list.add(TipData("开启后新消息不再提醒"))
        list.add(SimpleData("清空聊天记录", type = 33))
        list.add(TipData("清空后不再看到之前的聊天记录"))
        // Red label: the owner gets "解散群", every other user gets "退出群".
        list.add(ActionData(text = if (owner) {
            "解散群"
        } else {
            "退出群"
        }, textColor = Color.RED))
        return list
    }


    /**
     * A student with id 0 is treated as absent and gives an empty list. Otherwise it gives a user
     * row, a class row with 10dp above and below, and the parent rows.
     */
    fun mapStudent(student: Student): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        if (student.id != 0L) {
            list.add(
                UserData(
                    null,
                    student.name,
                    student.sex,
                    false,
                    Rect(0, dp2px(10), 0, 0)
                )
            )
            list.add(
                SimpleTextData(
                    "班级",
                    student.className,
                    rect = Rect(0, dp2px(10), 0, dp2px(10))
                )
            )
            // Only the first parent is labelled "家长" and has a 10dp top margin, so later parents
            // read as rows under the same heading.
            student.parentList?.forEachIndexed { i, parent ->
                list.add(
                    if (i == 0)
                        UserDescData(
                            parent.parentName,
                            parent.avatarUrl,
                            "家长",
                            rect = Rect(0, dp2px(10), 0, 0)
                        )
                    else
                        UserDescData(parent.parentName, parent.avatarUrl)
                )
            }
        }
        return list
    }

    /**
     * Editable form of the student. It uses the same id 0 check as mapStudent, so an absent
     * student also gives an empty list here.
     */
    fun mapStudentForEdit(student: Student): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        if (student.id != 0L) {
            list.add(
                EditableData(
                    "姓名",
                    "请输入姓名",
                    "未输入姓名",
                    content = student.name,
                    rect = Rect(0, dp2px(10), 0, 0)
                )
            )
            // getSex supplies the label and the raw sex value is kept as the selection. Selector
            // ids 0L and 1L tell the sex and class pickers apart.
            list.add(SelectorData(0L, "性别", getSex(student.sex), student.sex, "未选择性别"))
            list.add(
                SelectorData(
                    1L,
                    "班级",
                    student.className,
                    ClassInfo(student.classId, student.className, 0L),
                    "未选择班级"
                )
            )
            // With no parents, a single "添加家长" row carries the "家长" title. Otherwise the parent
            // rows take the title and the add row below them is untitled. Both add rows carry
            // classId and name.
            if (student.parentList.isNullOrEmpty()) {
                list.add(ClickableData("家长", "添加家长", student.classId, student.name))
            } else {
                // Parent rows here set showAction and carry parentId, which the read-only
                // mapStudent rows do not.
                student.parentList?.forEachIndexed { i, parent ->
                    list.add(
                        if (i == 0)
                            UserDescData(
                                parent.parentName,
                                parent.avatarUrl,
                                "家长",
                                showAction = true,
                                rect = Rect(0, dp2px(10), 0, 0),
                                userId = parent.parentId
                            )
                        else
                            UserDescData(
                                parent.parentName,
                                parent.avatarUrl,
                                showAction = true,
                                userId = parent.parentId
                            )
                    )
                }
                list.add(ClickableData(String.empty(), "添加家长", student.classId, student.name))
            }
        }
        return list
    }


    /**
     * Presizes the result to the input size and keeps input order. It sets mId from cid and type
     * 30 on the same ClassInfo objects, so it changes the caller's list items.
     */
    fun mapClassList(list: List<ClassInfo>): List<ClassInfo> {
        val collection = ArrayList<ClassInfo>(list.size)
        list.forEach {
            it.mId = it.cid
            it.mItemType = 30
            collection.add(it)
        }
        return collection
    }


    /**
     * Wraps each Department in a DepartmentData one to one, keeping input order.
     */
    fun mapSimpleDepartment(departmentList: List<Department>): List<DepartmentData> {
        val collection = ArrayList<DepartmentData>(departmentList.size)
        departmentList.forEach {
            collection.add(DepartmentData(it))
        }
        return collection
    }


    /**
     * Departments come first, then teachers. A null list is skipped, so a detail with neither
     * gives an empty list.
     */
    fun mapDepartmentDetail(detail: DepartmentDetail): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        detail.departmentList?.forEach {
            list.add(DepartmentData(it))
        }
        detail.teacherGradeVoList?.forEach {
            // Teachers become type 28 rows with mId taken from tid. The same step appears in
            // mapContacts and both teacher-list mappers.
            it.mItemType = 28
            it.mId = it.tid
            list.add(it)
        }
        return list
    }

    /**
     * Returns only the teachers of a contact response as typed rows, leaving out departments.
     */
    fun mapContactsToTeacherList(contacts: TeacherStudentContact): List<TeacherGradeVo> {
        val list = ArrayList<TeacherGradeVo>()
        contacts.teacherGradeVoList?.forEach {
            it.mItemType = 28
            it.mId = it.tid
            list.add(it)
        }
        return list
    }

    /**
     * Same as mapContactsToTeacherList, but reads the teachers from a department detail.
     */
    fun mapDepartmentDetailToTeacherList(detail: DepartmentDetail): List<TeacherGradeVo> {
        val list = ArrayList<TeacherGradeVo>()
        detail.teacherGradeVoList?.forEach {
            it.mItemType = 28
            it.mId = it.tid
            list.add(it)
        }
        return list
    }

    /**
     * Same layout as mapDepartmentDetail, taken from a contact response: department rows, then
     * teacher rows.
     */
    fun mapContacts(contacts: TeacherStudentContact): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        contacts.departmentList?.forEach {
            list.add(DepartmentData(it))
        }
        contacts.teacherGradeVoList?.forEach {
            it.mItemType = 28
            it.mId = it.tid
            list.add(it)
        }
        return list
    }

    /**
     * Each class becomes an expandable group whose id is its list index. Its parents become
     * unchecked CheckItems that carry the same index. For example, the second class gets id 1 and
     * each of its parents gets CheckItem(parent, false, 1).
     */
    fun mapParents(contacts: TeacherStudentContact): List<ExpandableClass> {
        val list = ArrayList<ExpandableClass>()
        contacts.parentList?.forEachIndexed { i, classParentInfo ->
            val parent = ExpandableClass(i.toLong(), classParentInfo.className, classParentInfo.studentCount)
            list.add(parent)
            classParentInfo.parentList?.forEach {
                parent.addSubItem(CheckItem(it, false, i.toLong()))
            }
        }
        return list
    }

    fun mapClassMembers(memberInfo: ClassMemberInfo): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        // Selector ids 1L and 2L tell the manager and student rows apart. Each row shows its count
        // as text.
        list.add(SelectorData(1L, "班级管理员", memberInfo.managerCount.toString()))
        list.add(SelectorData(2L, "学生", memberInfo.studentCount.toString()))
        val parentList = memberInfo.parentList
        // The header shows the parent count, and 0 when the list is null. For example, three
        // parents give "家长(3)".
        list.add(TipData("家长(${parentList?.size ?: 0})"))
        parentList?.forEach {
            // Parents become type 26 rows with mId taken from parentId. The response objects
            // themselves are changed.
            it.mItemType = 26
            it.mId = it.parentId
            list.add(it)
        }
        return list
    }


    /**
     * Class edit screen: a name editor with an 8dp bottom margin, the manager section, then a red
     * delete action with 10dp above it.
     */
    fun mapClassDetail(classInfo: ClassUserInfo): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(
            EditableData(
                "班级名称",
                "请输入班级",
                "未输入班级",
                content = classInfo.className,
                rect = Rect(0, 0, 0, dp2px(8))
            )
        )
        // With no managers, a single titled "设置班级管理员" row appears. Otherwise each manager is a
        // text row holding tid as id and tname as content, only the first titled, followed by an
        // untitled set row.
        if (classInfo.managerList.isNullOrEmpty()) {
            list.add(ClickableData("班级管理员", "设置班级管理员"))
        } else {
            classInfo.managerList?.forEachIndexed { i, manager ->
                list.add(
                    SimpleTextData(
                        title = if (i == 0) {
                            "班级管理员"
                        } else {
                            String.empty()
                        }, id = manager.tid, content = manager.tname
                    )
                )
            }
            list.add(ClickableData(String.empty(), "设置班级管理员"))
        }
        list.add(ActionData(text = "删除", textColor = Color.RED, rect = Rect(0, dp2px(10), 0, 0)))
        return list
    }

    /**
     * Same layout as mapClassDetail, built from a ClassManagerList. It differs only in a 10dp name
     * margin, a white background and a 16dp top margin on the delete action.
     */
    fun mapClassManagers(classInfo: ClassManagerList): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(
            EditableData(
                "班级名称",
                "请输入班级",
                "未输入班级",
                content = classInfo.className,
                rect = Rect(0, 0, 0, dp2px(10))
            )
        )
        if (classInfo.managerList.isNullOrEmpty()) {
            list.add(ClickableData("班级管理员", "设置班级管理员"))
        } else {
            classInfo.managerList?.forEachIndexed { i, manager ->
                list.add(
                    SimpleTextData(
                        title = if (i == 0) {
                            "班级管理员"
                        } else {
                            String.empty()
                        }, id = manager.tid, content = manager.tname
                    )
                )
            }
            list.add(ClickableData(String.empty(), "设置班级管理员"))
        }
        list.add(
            ActionData(
                text = "删除",
                textColor = Color.RED,
                background = R.color.white,
                rect = Rect(0, dp2px(16), 0, 0)
            )
        )
        return list
    }


    /**
     * Parent profile: user header, phone, then one row per child with name, relation and id. A
     * null username or phone shows as an empty string.
     */
    fun mapParentDetail(detail: UserDetail): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(UserData(detail.avatarUrl, detail.username ?: String.empty(), detail.sex))
        list.add(SimpleTextData("电话", detail.phone ?: String.empty()))
        detail.children?.forEach {
            list.add(ChildData(it.name, it.relation,  id = it.id))
        }
        return list
    }

    /**
     * Edit form of the parent profile. It has no user header, and it adds an "添加孩子" row and a
     * white delete action after the children.
     */
    fun mapParentDetailForEdit(detail: UserDetail): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(SimpleTextData("电话", detail.phone ?: String.empty()))
        detail.children?.forEach {
            list.add(ChildData(it.name, it.relation,  id = it.id))
        }
        list.add(ClickableData(String.empty(), "添加孩子"))
        list.add(
            ActionData(
                text = "删除",
                textColor = Color.RED,
                background = R.color.white,
                rect = Rect(0, dp2px(10), 0, 0)
            )
        )
        return list
    }

    /**
     * Teacher profile. An empty or null department or class list shows a single placeholder row,
     * such as "未加入部门", instead of the section.
     */
    fun mapTeacherDetail(detail: UserDetail): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(UserData(detail.avatarUrl, detail.username ?: String.empty(), detail.sex))
        list.add(SimpleTextData("电话", detail.phone ?: String.empty()))

        if (detail.departmentList.isNullOrEmpty()) {
            list.add(SimpleTextData("部门", "未加入部门"))
        } else {
            // Department rows carry id 22L and class rows carry id 21L, which tags the section of
            // each text row. Only the first row of each section shows the title.
            detail.departmentList?.forEachIndexed { index, department ->
                list.add(
                    SimpleTextData(
                        title = if (index == 0) {
                            "部门"
                        } else {
                            String.empty()
                        }, id = 22L, content = department.name
                    )
                )
            }
        }

        if (detail.classList.isNullOrEmpty()) {
            list.add(SimpleTextData("班级", "未加入班级"))
        } else {
            detail.classList?.forEachIndexed { index, classInfo ->
                list.add(
                    SimpleTextData(
                        title = if (index == 0) {
                            "班级"
                        } else {
                            String.empty()
                        }, id = 21L, content = classInfo.cname
                    )
                )
            }
        }
        return list
    }

    /**
     * Editable teacher form. The department and class sections come from the helpers below, then a
     * white delete action with 16dp above it is added.
     */
    fun mapTeacherDetailForEdit(detail: UserDetail): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(EditableData("姓名", "请输入姓名", "未输入姓名", content = detail.username ?: String.empty()))
        list.add(SelectorData(0L, "性别", getSex(detail.sex), detail.sex))
        list.add(EditableData("电话", "请输入电话", "错误的手机号码", content = detail.phone ?: String.empty()))
        addDepartmentList(detail.departmentList, list)
        addClassInList(detail.classList, list)
        list.add(
            ActionData(
                text = "删除",
                textColor = Color.parseColor("#FF0000"),
                background = R.color.white,
                rect = Rect(0, dp2px(16), 0, 0)
            )
        )
        return list
    }

    /**
     * Appends to the given list in place. It uses the same title-on-first-row layout, but each row
     * also carries its Department as data, and there is always a "设置部门" row tagged 200L.
     */
    private fun addDepartmentList(departmentList: List<Department>?, list: MutableList<MultiItem>) {
        if (departmentList.isNullOrEmpty()) {
            list.add(ClickableData("部门", "设置部门", 200L))
        } else {
            departmentList.forEachIndexed { index, department ->
                list.add(
                    SimpleTextData(
                        title = if (index == 0) {
                            "部门"
                        } else {
                            String.empty()
                        }, id = 22L, content = department.name, data = department
                    )
                )
            }
            list.add(ClickableData(String.empty(), "设置部门", 200L))
        }
    }

    /**
     * Class version of addDepartmentList. Rows carry their ClassInfo as data and the "设置班级" row is
     * tagged 100L, the same tags generateAddTeacherData uses.
     */
    private fun addClassInList(classList: List<ClassInfo>?, list: MutableList<MultiItem>) {
        if (classList.isNullOrEmpty()) {
            list.add(ClickableData("班级", "设置班级", 100L))
        } else {
            classList.forEachIndexed { index, classInfo ->
                list.add(
                    SimpleTextData(
                        title = if (index == 0) {
                            "班级"
                        } else {
                            String.empty()
                        }, id = 21L, content = classInfo.cname, data = classInfo
                    )
                )
            }
            list.add(ClickableData(String.empty(), "设置班级", 100L))
        }
    }

    /**
     * Only 0 maps to "女". Any other value, including null, maps to "男".
     */
    private fun getSex(sex: Int?): String {
        return if (sex == 0) "女" else "男"
    }

    /**
     * Blank add-teacher form. Sex defaults to "男" with value 1, which getSex also maps to "男". The
     * phone input is limited to 11 characters.
     */
    fun generateAddTeacherData(): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(EditableData("姓名", "请输入姓名", "未输入姓名"))
        list.add(SelectorData(0L, "性别", "男", 1))
        list.add(EditableData("电话", "请输入手机号", "未输入手机号", wordLimit = 11))
        list.add(ClickableData("部门", "设置部门", 200L))
        list.add(ClickableData("班级", "设置班级", 100L))
        return list
    }

    /**
     * Blank create-group form. The "完成" action is inset 30dp on both sides with 50dp above it.
     */
    fun generateCreateGroupData(): List<MultiItem> {
        val list = ArrayList<MultiItem>()
        list.add(EditableData("群名称", "请输入群名", "未输入群名称"))
        list.add(TipData("群成员"))
        list.add(IMUser.error())
        list.add(
            ActionData(
                text = "完成",
                textColor = Color.RED,
                rect = Rect(dp2px(30), dp2px(50), dp2px(30), 0)
            )
        )
        return list
    }

    /**
     * Fixed picker order: "男" first, then "女".
     */
    fun sexList() = listOf("男", "女")


    /**
     * Fixed relation labels for a child's relation, ending with the generic "家长".
     */
    fun relationList() =
        listOf("爸爸", "妈妈", "爷爷", "奶奶", "叔叔", "阿姨", "哥哥", "姐姐", "家长")

}
