/*
 * Applies a loaded teacher-department list to the sub-department live data for id -1L through
 * LoadTeacherDepartmentResult.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.contacts.data.DepartmentData

internal class LoadTeacherDepartmentHandler constructor(val model: TeachersViewModel) :
    Function1<Either<Failure, List<DepartmentData>>, Unit> {
    override fun invoke(result: Either<Failure, List<DepartmentData>>) {
        // Inside with(model), plain this means the model, so the handler is passed as
        // this@LoadTeacherDepartmentHandler.
        with(model) { getSubDepartmentLiveData(-1L).handle(result, LoadTeacherDepartmentResult(this@LoadTeacherDepartmentHandler)) }
    }
}
