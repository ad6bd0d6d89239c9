/*
 * Process-wide singleton that holds the breadcrumb trail and the chosen departments for the
 * department picker and pushes each change through PublishSubjects. Each mutator edits its list
 * and then emits that same list instance rather than a copy. release clears both lists without
 * emitting.
 */
package com.welverio.smartcampus.contacts.feature.teachers.good

import com.welverio.smartcampus.common.feature.contacts.response.Department

import io.reactivex.subjects.PublishSubject

import java.util.LinkedList

object ChooseDpHolder {
    private val topList = LinkedList<String>()
    val topListSubject = PublishSubject.create<MutableList<String>>()
    var departmentList: MutableList<Department> = ArrayList()
    val departmentsSubject = PublishSubject.create<MutableList<Department>>()
    val addDepartmentSubject = PublishSubject.create<Long>()

    fun addTop(string: String) {
        topList.add(string)
        topListSubject.onNext(topList)
    }

    fun removeTop() {
        topList.pollLast()
        topListSubject.onNext(topList)
    }

    /**
     * Toggles membership and uses the id to decide: if a department with the same id is present it
     * is removed, otherwise it is added. The list is emitted in either case.
     */
    fun addOrRemove(de: Department) {
        val department = departmentList.find {
            it.id == de.id
        }
        if (department == null) {
            departmentList.add(de)
        } else {
            departmentList.remove(de)
        }
        departmentsSubject.onNext(departmentList)
    }

    fun addAllDepartment(list: Collection<Department>) {
        departmentList.addAll(list)
        departmentsSubject.onNext(departmentList)
    }

    fun release() {
        topList.clear()
        departmentList.clear()
    }

    fun removeDepartment(de: Department) {
        if(departmentList.remove(de)){
            departmentsSubject.onNext(departmentList)
        }
    }

    fun onAddDepartment(deId: Long?){
        // A null id is sent as -1.
        addDepartmentSubject.onNext(deId?:-1L)
    }
}
