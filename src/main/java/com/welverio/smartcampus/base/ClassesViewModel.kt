/*
 * Holds class lists for a screen. getClassList runs the UserClasses use case and, through handle,
 * posts the returned list to mClassesLiveData. setSelectedClasses stores a caller-chosen list in
 * mSelectedClassesLiveData, separate from the fetched list.
 */
package com.welverio.smartcampus.base

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.extensions.dynamic.usecase.UserClasses

open class ClassesViewModel(private val userClasses: UserClasses) : BaseViewModel() {

    val mSelectedClassesLiveData = MutableLiveData<List<ClassInfo>>()
    val mClassesLiveData = MutableLiveData<List<ClassInfo>>()

    fun getClassList() {
        userClasses(UseCase.None()){
            handle(it){
                mClassesLiveData.value = it
            }
        }
    }

    fun setSelectedClasses(classes: List<ClassInfo>) {
        mSelectedClassesLiveData.value = classes
    }
}
