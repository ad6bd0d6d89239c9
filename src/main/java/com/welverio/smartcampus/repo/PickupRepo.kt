/*
 * Implements the pickup operations on top of the injected network interface. Each override
 * forwards its arguments or request object to the matching NetInterface call inside
 * asyncWithDialog, passing along the caller's context and showDialog flag. It returns whatever
 * that block yields. The network result is cast to a response whose payload type is the caller's
 * U, so the caller chooses the payload type it reads back. The class holds no state besides the
 * injected interface, so the calls need no particular order.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
import com.welverio.smartcampus.common.data.ActivePickupRequest
import com.welverio.smartcampus.common.data.FamilyPickupRequest
import com.welverio.smartcampus.common.data.PhonePickupRequest
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

/**
 * Binds PickupOp's type parameter to the network response type, so every operation returns a
 * NetworkResponse with a CResponse on the success side and a CResponseErr on the error side.
 */
class PickupRepo @Inject constructor(private val net: NetInterface) :PickupOp<NetworkResponse<out CResponse<*>, out CResponseErr>>{
    override suspend fun <U> getActiveCardStatus(
        context: Context,
        cardNo: String,
        userId: Long?,
        schoolId: Int,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {

        return asyncWithDialog(context,showDialog){
           // A null userId selects the overload that sends only the card number and school id;
           // otherwise the user id is sent too, e.g. userId 42 calls getActiveCardStatus(cardNo,
           // 42, schoolId).
           if(userId == null){
               net.getActiveCardStatus(cardNo, schoolId) as NetworkResponse<CResponse<U>, CResponseErr>
           }else{
               net.getActiveCardStatus(cardNo,userId,schoolId) as NetworkResponse<CResponse<U>, CResponseErr>
           }
        }

    }

    override suspend fun <U> getPickupList(
        context: Context,
        pickup: PickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.getPickupList(pickup) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> addFamilyPickup(
        context: Context,
        familyPickup: FamilyPickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.addFamilyPickup(familyPickup) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> addPhonePickup(
        context: Context,
        phonePickup: PhonePickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.addPhonePickup(phonePickup) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }

    override suspend fun <U> activePickup(
        context: Context,
        request: ActivePickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): NetworkResponse<out CResponse<*>, CResponseErr> {
        return asyncWithDialog(context,showDialog){
            net.activePickup(request) as NetworkResponse<CResponse<U>, CResponseErr>
        }
    }
}
