/*
 * Fetches the whole device list with no input, using UseCase.None as the parameter type. A null
 * list payload is mapped to an empty list before it is returned through Either.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryDeviceList @Inject constructor(private val repository: RainbowRepository) : UseCase<List<Device>, UseCase.None>() {
    /**
     * params is ignored because queryDeviceList takes no arguments.
     */
    override suspend fun run(params: None): Either<Failure, List<Device>> = repository.queryDeviceList().map { it ?: emptyList() }
}
