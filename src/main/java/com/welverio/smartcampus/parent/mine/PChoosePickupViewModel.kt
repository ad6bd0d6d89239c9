/*
 * Holds the state for choosing a pickup contact from the inherited pickupList, offering only
 * entries whose activeFlag is 0. savePickup copies one entry into the pickup fields and publishes
 * its relation, and whether it has a face URL, through LiveData.
 */
package com.welverio.smartcampus.parent.mine

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.repo.PickupRepo
import com.welverio.smartcampus.viewmodel.PickupViewModel

class PChoosePickupViewModel(pickupRepo: PickupRepo) : PickupViewModel(pickupRepo) {
    val myUid = LoginUser.getUserId().toInt()
    val faceStatus by lazy { MutableLiveData<Boolean>() }
    val chosenRelation by lazy { MutableLiveData<String>() }
    var pickupUid: Int = 0
    var pickupSid: Int = 0
    var pickupRelation: String = ""
    var faceUrl: String = ""

    // Pickups whose activeFlag is 0
    fun getInactivatedPickupList(): MutableList<PickupRequest.PickupInfo> {
        return pickupList.filter { it.activeFlag == 0 }.toMutableList()
    }

    /**
     * Matches pickupUid, or myUid while pickupUid is still 0. For example, with filtered uids [7,
     * 5], pickupUid 0 and myUid 5, the result is 1. It returns -1 when nothing matches.
     */
    fun getSelectedPickup(): Int {
        getInactivatedPickupList().forEachIndexed { selfIndex, selfItem ->
            val self = if (pickupUid != 0) selfItem.uid == pickupUid else selfItem.uid == myUid
            if (self)
                return selfIndex
        }
        return -1
    }

    fun refreshPickup(relation: String) {
        // Takes the first entry with an equal relation; with no match, the state is left
        // unchanged.
        getInactivatedPickupList()
            .firstOrNull { it.relation == relation }
            ?.let { savePickup(it) }
    }

    fun savePickup(pickup: PickupRequest.PickupInfo) {
        pickupRelation = pickup.relation
        pickupUid = pickup.uid
        // A null sid becomes 0, and a null face URL becomes empty, so faceStatus turns false.
        pickupSid = pickup.sid ?: 0
        saveFaceUrl(pickup.faceUrl ?: "")
        chosenRelation.value = pickup.relation
    }

    fun saveFaceUrl(url: String) {
        this.faceUrl = url
        faceStatus.value = this.faceUrl.isNotEmpty()
    }
}
