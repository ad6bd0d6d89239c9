/*
 * Declares the pickup operations a repository must provide, each a suspend function returning the
 * implementer's chosen type T. Every method takes a Context first. It ends with showDialog, which
 * defaults to true, and an optional responseListener, which defaults to null, so callers can pass
 * only the pickup data. U types a listener's CResponse payload and is independent of T.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.ActivePickupRequest
import com.welverio.smartcampus.common.data.FamilyPickupRequest
import com.welverio.smartcampus.common.data.PhonePickupRequest
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

interface PickupOp<T> {
    suspend fun <U> getPickupList(
        context: Context,
        pickup: PickupRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * Unlike the other methods, this one takes raw fields instead of a request object. userId may
     * be null, while cardNo and schoolId are required.
     */
    suspend fun <U> getActiveCardStatus(
        context: Context,
        cardNo: String,
        userId: Long?,
        schoolId: Int,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * Takes an ActivePickupRequest and returns T like the other operations.
     */
    suspend fun <U> activePickup(
        context: Context,
        activePickup: ActivePickupRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> addPhonePickup(
        context: Context,
        phonePickup: PhonePickupRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * Same defaults as addPhonePickup; only the request type differs.
     */
    suspend fun <U> addFamilyPickup(
        context: Context,
        familyPickup: FamilyPickupRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T
}
