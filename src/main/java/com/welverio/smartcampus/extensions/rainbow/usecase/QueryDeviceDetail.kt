/*
 * Loads one device's detail by ISN from the repository and replaces a null payload with
 * DeviceDetail.error() inside the Either map. The explicit Either<Failure, DeviceDetail> return
 * type fixes the result type the UseCase base declares.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryDeviceDetail @Inject constructor(private val repository: RainbowRepository) : UseCase<DeviceDetail, QueryDeviceDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, DeviceDetail> = repository.queryDeviceDetail(params.deviceIsn).map { it ?: DeviceDetail.error() }

    /**
     * deviceIsn is forwarded unchanged, and empty strings are not rejected here.
     */
    data class Params(val deviceIsn: String)
}
