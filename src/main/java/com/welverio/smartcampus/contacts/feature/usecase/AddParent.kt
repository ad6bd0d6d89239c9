/*
 * Forwards a class id, phone, relation, sex and student name to the contacts repository to add a
 * parent and returns its Either result unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import android.os.Parcelable
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase
import kotlinx.android.parcel.Parcelize

class AddParent(private val repository: ContactsRepository) : UseCase<Boolean, AddParent.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.addParent(params.classId, params.phone, params.relation, params.sex, params.studentName)

    @Parcelize
    data class Params(val classId: Long, val phone: String, val relation: String, val sex: String, val studentName: String) : Parcelable
}
