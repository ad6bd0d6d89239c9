/*
 * Sends a device's settings to the repository's editDeviceInfo call and returns its result
 * unchanged. Params carries the eight values in the same order they are passed to that call.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class SetupDevice(private val repository: RainbowRepository) :
    UseCase<Boolean, SetupDevice.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.editDeviceInfo(
            params.imageQuality,
            params.bootTime,
            params.shutDownTime,
            params.motorResumeTime,
            params.deviceIsn,
            params.voiceStatus,
            params.volume,
            params.deviceName
        )
    }

    /**
     * bootTime and shutDownTime are the only nullable fields, and a null is passed on without a
     * default. No field is validated before it reaches the repository.
     */
    data class Params(
        val imageQuality: Int,
        val bootTime: String?,
        val shutDownTime: String?,
        val motorResumeTime: Int,
        val deviceIsn: String,
        val voiceStatus: Int,
        val volume: Int,
        val deviceName: String
    )
}
