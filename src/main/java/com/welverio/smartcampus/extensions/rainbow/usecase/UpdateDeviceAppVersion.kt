/*
 * Asks the repository to update the app version of one device by handing it the device's ISN from
 * Params. It returns the call's result as is, and the ISN is not checked here.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class UpdateDeviceAppVersion(private val repository: RainbowRepository) :
    UseCase<Boolean, UpdateDeviceAppVersion.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.updateDeviceAppVersion(params.deviceIsn)
    }


    data class Params(val deviceIsn: String)
}
