/*
 * Runs the pickup screens' server calls and turns each reply into state for observers. Each start
 * method builds a request from the child selected on the bus or from the logged-in user, then
 * calls one of the PickupOp overrides. That override launches a coroutine in viewModelScope,
 * awaits PickupRepo and passes the reply to a callback. The callback first writes plain fields
 * (pickupList, productName, productType, responseMessage) and then sets the matching
 * MutableLiveData, so observers should read those fields once their LiveData fires.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welverio.smartcampus.common.data.ActiveCardStatus
import com.welverio.smartcampus.common.data.ActivePickupRequest
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.data.FamilyPickupRequest
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.data.PhonePickupRequest
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.PickupOp
import com.welverio.smartcampus.repo.PickupRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * With Job as the PickupOp result type, each override returns the launched job. The start methods
 * drop that job, so they return before the request finishes even though they are suspend
 * functions.
 */
open class PickupViewModel(private val pickupRepo: PickupRepo) : ViewModel(), PickupOp<Job> {

    /**
     * Shared by the initial load and the refresh, and replaced as a whole on each successful reply
     * that carries data. A success with null data keeps the previous entries.
     */
    val pickupList = mutableListOf<PickupRequest.PickupInfo>()

    /**
     * Assigned only when a card-status reply succeeds with data. Reading it before then throws
     * UninitializedPropertyAccessException, and the same holds for productName.
     */
    lateinit var productType: String

    lateinit var productName: String

    /**
     * Message from the last successful add or activate reply. It is written before the matching
     * LiveData is set, so an observer reacting to a false result can show it.
     */
    var responseMessage: String = ""

    /**
     * Set to 1001 when a card-status or list request does not succeed. The add and activate calls
     * never set it.
     */
    val errorResult: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val getActiveCardStatusResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Gets the server's message when a card-status reply succeeds but has no data.
     */
    val cardStatusErrorMsg: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val activePickupResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val addPhonePickupResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val addFamilyPickupResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val getPickupListResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Same request as getPickupListResult. Only the LiveData that fires is different, so a screen
     * can tell a first load from a refresh.
     */
    val refreshPickupListResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * The default userId and sid are read from LoginUser again on each call that leaves them out.
     */
    suspend fun startGetActiveCardStatus(
        context: Context,
        cardNo: String,
        userId: Long? = LoginUser.getUserId(),
        sid: Int = LoginUser.getSchoolId().toInt()
    ) {
        // viewModelScope runs on the main dispatcher, so the callback may set LiveData.value
        // directly rather than posting.
        getActiveCardStatus<ActiveCardStatus>(context, cardNo, userId, sid) { result ->
            if (result is NetworkResponse.Success) {
                result.body.data?.let {
                    productName = it.prdName
                    productType = it.prdType
                    getActiveCardStatusResult.value = true
                } ?: let {
                    cardStatusErrorMsg.value = result.body.responseMessage
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    suspend fun startGetPickupList(context: Context) {
        val currentChild = getCurrentChild()
        // With no child selected, the request asks for roleUid 0.
        getPickupList<List<PickupRequest.PickupInfo>>(context, PickupRequest(currentChild?.roleUid ?: 0)) { result ->
            if (result is NetworkResponse.Success) {
                result.body.data?.let {
                    pickupList.clear()
                    pickupList.addAll(it)
                    getPickupListResult.value = true
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    suspend fun startRefreshPickupList(context: Context) {
        val currentChild = getCurrentChild()
        getPickupList<List<PickupRequest.PickupInfo>>(context, PickupRequest(currentChild?.roleUid ?: 0)) { result ->
            if (result is NetworkResponse.Success) {
                result.body.data?.let {
                    pickupList.clear()
                    pickupList.addAll(it)
                    refreshPickupListResult.value = true
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    suspend fun startAddFamilyPickup(context: Context, family: FamilyRequest.Family) {
        val currentChild = getCurrentChild()
        // Combines the chosen family member's uid and relation with the selected child's roleUid,
        // schoolId, roleName and classId as an Int. A missing child turns into 0 or "" for each of
        // these.
        addFamilyPickup<Any>(
            context, FamilyPickupRequest(
                family.uid,
                family.relation,
                currentChild?.roleUid ?: 0,
                currentChild?.schoolId ?: 0,
                currentChild?.roleName ?: "",
                currentChild?.classId?.toInt() ?: 0
            )
        ) { result ->
            if (result is NetworkResponse.Success) {
                responseMessage = result.body.responseMessage
                // isOK is passed through as it is, so this LiveData can receive false with
                // responseMessage explaining why.
                addFamilyPickupResult.value = result.body.isOK
            }
        }
    }

    suspend fun startAddPhonePickup(context: Context, phone: String, relation: String) {
        val currentChild = getCurrentChild()
        addPhonePickup<Any>(
            context, PhonePickupRequest(
                phone,
                relation,
                currentChild?.roleUid ?: 0,
                currentChild?.schoolId ?: 0,
                currentChild?.roleName ?: "",
                currentChild?.classId?.toInt() ?: 0
            )
        ) { result ->
            if (result is NetworkResponse.Success) {
                responseMessage = result.body.responseMessage
                addPhonePickupResult.value = result.body.isOK
            }
        }
    }

    suspend fun startActivePickup(
        context: Context,
        cardNo: String,
        pickupRelation: String,
        pickupSid: Int,
        pickupUid: Int,
        cardCode: String
    ) {
        // The requester is the logged-in username, not the selected child. The other values come
        // from the caller.
        activePickup<Any>(
            context, ActivePickupRequest(
                cardNo,
                LoginUser.getUsername(),
                pickupRelation,
                pickupSid,
                pickupUid,
                cardCode
            )
        ) { result ->
            if (result is NetworkResponse.Success) {
                responseMessage = result.body.responseMessage
                activePickupResult.value = result.body.isOK
            }
        }
    }

    override suspend fun <U> activePickup(
        context: Context,
        request: ActivePickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        // Inside the launched coroutine, the listener runs only after the repository call returns.
        // A null listener throws the result away. showDialog is passed to the repository
        // unchanged.
        return viewModelScope.launch {
            val result = pickupRepo.activePickup<U>(context, request, showDialog)
            responseListener?.invoke(result as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> addFamilyPickup(
        context: Context,
        familyPickup: FamilyPickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        // Same launch, await and callback pattern as activePickup, used for family requests.
        return viewModelScope.launch {
            val result = pickupRepo.addFamilyPickup<U>(context, familyPickup, showDialog)
            responseListener?.invoke(result as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> addPhonePickup(
        context: Context,
        phonePickup: PhonePickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // Same pattern again, passing the phone request to the repository.
            val result = pickupRepo.addPhonePickup<U>(context, phonePickup, showDialog)
            responseListener?.invoke(result as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> getActiveCardStatus(
        context: Context,
        cardNo: String,
        userId: Long?,
        schoolId: Int,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        // userId may be null here, and it reaches the repository as null.
        return viewModelScope.launch {
            val result =
                pickupRepo.getActiveCardStatus<U>(context, cardNo, userId, schoolId, showDialog)
            responseListener?.invoke(result as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> getPickupList(
        context: Context,
        pickup: PickupRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // The list type comes from U, which startGetPickupList and startRefreshPickupList fix
            // to List<PickupRequest.PickupInfo>.
            val result = pickupRepo.getPickupList<U>(context, pickup, showDialog)
            responseListener?.invoke(result as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    // The currently selected child or class is published on the "key_switch" bus entry
    fun getCurrentChild(): User? {
        // The typed read throws ClassCastException while the bus holds a ClassInfo, and returns
        // null when it holds nothing.
        return LiveDataBus.get<User>("key_switch").value
    }

    /**
     * Reads the same bus key as getCurrentChild. None of the start methods in this class call it.
     */
    fun getCurrentClass(): ClassInfo? {
        // The typed read throws ClassCastException while the bus holds a User.
        return LiveDataBus.get<ClassInfo>("key_switch").value
    }
}
