/*
 * Declares data operations for entrance devices and campus cards. For devices it lists, details,
 * adds, edits, updates and unbinds them; for cards it binds, queries, restores and flags them.
 * Every method returns Either with a Failure on the left. Queries carry a nullable payload, so a
 * success can still hold no data, while commands report only a Boolean. None of the methods is
 * suspend, so each returns only once its result is ready.
 */
package com.welverio.smartcampus.common.feature.rainbow

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBandCard
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardStatus
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.feature.rainbow.response.UsersBoundCardDetail
import com.welverio.smartcampus.common.functional.Either

/**
 * Each method has a same-named endpoint in RainbowService. The payload types on the Right side
 * match those endpoints, except that here they are nullable, and the endpoints that return Any
 * correspond to the methods here that return Boolean.
 */
interface RainbowRepository {

    /**
     * 查询设备列表
     * */
    fun queryDeviceList(): Either<Failure, List<Device>?>

    /**
     * 查询设备详情
     * */
    fun queryDeviceDetail(deviceIsn: String): Either<Failure, DeviceDetail?>

    /**
     * 解绑设备
     * */
    fun unbindDevice(deviceIsn: String, deviceName: String): Either<Failure, Boolean>

    /**
     * 更新APP版本
     * */
    fun updateDeviceAppVersion(deviceIsn: String): Either<Failure, Boolean>

    /**
     * 编辑设备信息
     * */
    fun editDeviceInfo(
        imageQuality: Int,
        bootTime: String?,
        shutDownTime: String?,
        motorResumeTime: Int,
        deviceIsn: String,
        voiceStatus: Int,
        volume: Int,
        deviceName: String
    ): Either<Failure, Boolean>

    /**
     * 新增设备
     * */
    fun addDevice(deviceIsn: String, deviceName: String): Either<Failure, Boolean>

    /**
     * 绑定卡片
     * */
    fun bindCard(
        cardIsnList: List<String>,
        userId: Long,
        userType: Int
    ): Either<Failure, Boolean>

    /**
     * 查询绑定详情
     * */
    fun queryBindCardDetail(userId: Long, userType: Int): Either<Failure, BoundCardDetail?>

    /**
     * Lists cards filtered by cardStatus, one page at a time; page and pageSize choose which slice
     * comes back.
     */
    fun queryCardList(cardStatus: Int, page: Int, pageSize: Int): Either<Failure, List<UserBoundCard>?>

    /**
     *查询卡片详情
     * */
    fun queryCardDetail(cardIsn: String, cardId: Long, cardStatus: Int): Either<Failure, CardDetail?>

    /**
     * Takes no arguments, so unlike queryCardList it has no status filter and no paging.
     */
    fun queryMyCardList(): Either<Failure, List<UserBoundCard>?>

    /**
     * 恢复卡片
     * */
    fun resumeCardStatus(
        cardIsn: String,
        cardId: Long,
        userType: Int,
        operateType: Int
    ): Either<Failure, Boolean>

    /**
     * 查询人员列表
     * */
    fun queryUserList(): Either<Failure, List<GroupUserList>?>

    /**
     * 批量添加绑定卡
     * */
    fun batchBindCard(bindRequest: List<BatchBandCard>): Either<Failure, Boolean>

    /**
     * 随机生成校园卡号
     * */
    fun randomCardIsn(count: Int): Either<Failure, String?>

    /**
     * 查询绑定卡列表
     * */
    fun queryBindCardDetailList(classId: Long, userType: Int): Either<Failure, UsersBoundCardDetail?>

    /**
     * 查询卡片校验信息
     * */
    fun queryCardStatus(cardIsn: String): Either<Failure, CardStatus?>

    /**
     * Takes the same four arguments as resumeCardStatus and, like it, reports only a Boolean
     * result.
     */
    fun setCardException(
        cardIsn: String,
        cardId: Long,
        userType: Int,
        operateType: Int
    ): Either<Failure, Boolean>

    /**
     * Takes no arguments and returns one UserBoundCardCount object rather than a list.
     */
    fun queryUsersCardBindList(): Either<Failure, UserBoundCardCount?>

}
