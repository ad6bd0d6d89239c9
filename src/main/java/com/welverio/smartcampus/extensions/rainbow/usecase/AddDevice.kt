/*
 * Adds a device through the repository. run passes deviceIsn and deviceName from Params unchanged
 * and returns the repository's Either, so a Failure or the Boolean result reaches the caller as it
 * is.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddDevice(private val repository: RainbowRepository) :
    UseCase<Boolean, AddDevice.Params>() {
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.addDevice(
            params.deviceIsn,
            params.deviceName
        )
    }

    data class Params(val deviceIsn: String, val deviceName: String)

}
