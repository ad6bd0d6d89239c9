/*
 * Declares Retrofit endpoints for entrance devices and campus cards that share their names with
 * the RainbowRepository operations. Every endpoint is a POST. Most take a prebuilt OkHttp
 * RequestBody, so the caller decides its content and media type, and four send no body at all.
 * Each returns an unexecuted Call wrapping a Response, and the caller must run it with execute or
 * enqueue before any data arrives.
 */
package com.welverio.smartcampus.common.feature.rainbow

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardStatus
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.feature.rainbow.response.UsersBoundCardDetail
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RainbowService {

    /**
     * Sends no body, so the whole device list comes from the server's own context for the request.
     */
    @POST(" app-server/sugar/getEntranceDeviceList")
    fun queryDeviceList() : Call<Response<List<Device>>>

    /**
     * A RequestBody parameter is sent as-is, without a Retrofit converter, so the caller must
     * encode every field the server expects.
     */
    @POST(" app-server/sugar/getEntranceDeviceDetail")
    fun queryDeviceDetail(@Body body: RequestBody): Call<Response<DeviceDetail>>

    /**
     * Only the envelope of these answers is read; Any stands for the payload, since Retrofit
     * refuses a star-projected (wildcard) return type.
     */
    @POST(" app-server/sugar/deleteEntranceDevice")
    fun unbindDevice(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/updateDeviceSystem")
    fun updateDeviceAppVersion(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/editEntranceDevice")
    fun editDeviceInfo(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/addEntranceDevice")
    fun addDevice(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/addBangCardData")
    fun bindCard(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/getCardDetailByTuid")
    fun queryBindCardDetail(@Body body: RequestBody): Call<Response<BoundCardDetail>>

    /**
     * The signature has no paging parameters, so page, size and status must all be carried inside
     * the body.
     */
    @POST(" app-server/sugar/getIcCardManagerList")
    fun queryCardList(@Body body: RequestBody): Call<Response<List<UserBoundCard>>>

    @POST(" app-server/sugar/getCardDetailByIcid")
    fun queryCardDetail(@Body body: RequestBody): Call<Response<CardDetail>>

    /**
     * Like queryDeviceList, queryUserList and queryUsersCardBindList, this endpoint sends no body.
     */
    @POST("app-server/sugar/getMyIcCardList")
    fun queryMyCardList(): Call<Response<List<UserBoundCard>>>

    @POST(" app-server/sugar/restoreOrCancel")
    fun resumeCardStatus(@Body body: RequestBody): Call<Response<Any>>

    @POST(" app-server/sugar/getBatchTeacherStudent")
    fun queryUserList() : Call<Response<List<GroupUserList>>>

    @POST(" app-server/sugar/batchAddBangCard")
    fun batchBindCard(@Body body: RequestBody): Call<Response<Any>>

    /**
     * The repository version takes a count, yet the answer is a single String payload rather than
     * a list.
     */
    @POST(" app-server/sugar/getAutoIcardNo")
    fun randomCardIsn(@Body body: RequestBody): Call<Response<String>>

    @POST(" app-server/sugar/getBangCardDetailList")
    fun queryBindCardDetailList(@Body body: RequestBody): Call<Response<UsersBoundCardDetail>>

    @POST(" app-server/sugar/getIcCardSearchData")
    fun queryCardStatus(@Body body: RequestBody): Call<Response<CardStatus>>

    /**
     * Shares its Response of Any with resumeCardStatus, so only the envelope tells whether the
     * operation succeeded.
     */
    @POST(" app-server/sugar/userLossAndUntie")
    fun setCardException(@Body body: RequestBody): Call<Response<Any>>

    /**
     * Returns one UserBoundCardCount object and sends no body.
     */
    @POST(" app-server/sugar/getMainCardInfoList")
    fun queryUsersCardBindList() : Call<Response<UserBoundCardCount>>

}
