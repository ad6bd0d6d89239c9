/*
 * Unbinds a device by passing its ISN and name from Params to the repository's unbindDevice call.
 * It returns that call's result without any change.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class UnbindDevice(private val repository: RainbowRepository) :
    UseCase<Boolean, UnbindDevice.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.unbindDevice(params.deviceIsn, params.deviceName)
    }

    data class Params(val deviceIsn: String, val deviceName: String)
}
