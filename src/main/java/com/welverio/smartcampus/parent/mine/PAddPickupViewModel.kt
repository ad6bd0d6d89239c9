/*
 * Collects the phone number and relation for a new pickup contact. Each save sets its own private
 * flag, then recomputes isNumberRelationValid as the AND of both flags. Observers therefore see
 * true only once a phone-format number and a non-empty relation have both been given, in either
 * order.
 */
package com.welverio.smartcampus.parent.mine

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.repo.PickupRepo
import com.welverio.smartcampus.viewmodel.PickupViewModel

class PAddPickupViewModel(pickupRepo: PickupRepo) : PickupViewModel(pickupRepo) {

    val myUid = LoginUser.getUserId().toInt()
    val showCustomRelation by lazy { MutableLiveData<Boolean>() }
    val pickupRelation by lazy { MutableLiveData<String>() }
    val isNumberRelationValid by lazy { MutableLiveData<Boolean>() }
    private var isNumberValid = false
    private var isRelationValid = false
    /**
     * Unset until savePhoneNumber runs, and reading it earlier throws.
     */
    lateinit var phoneNumber: String

    fun customRelation() {
        showCustomRelation.value = true
    }

    fun savePhoneNumber(value: String) {
        if (value.isPhoneNumber()) {
            phoneNumber = value
            isNumberValid = true
        } else {
            // Invalid input clears the stored number rather than keeping the last valid one.
            phoneNumber = ""
            isNumberValid = false
        }
        updateNumberRelationValid()
    }

    fun saveRelation(relation: String) {
        pickupRelation.value = relation
        isRelationValid = relation.isNotEmpty()
        updateNumberRelationValid()
    }

    private fun updateNumberRelationValid() {
        isNumberRelationValid.value = isRelationValid && isNumberValid
    }
}
