/*
 * Loads customer service details from the message repository; the use case needs no input, so it
 * runs with UseCase.None.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetCustomerServiceInfo constructor(private val repository: MessageRepository): UseCase<CustomerServiceInfo,UseCase.None>() {
    /**
     * A null success value is replaced by CustomerServiceInfo.error(), so a successful result
     * holds a non-null object.
     */
    override suspend fun run(params: None): Either<Failure, CustomerServiceInfo> =repository.getCustomerService().map { it?: CustomerServiceInfo.error() }

}
