/*
 * Subclasses supply the suspending run; invoking the use case calls onResult once with
 * Either.Middle right away, then again with run's result when the background work completes.
 */
package com.welverio.smartcampus.common.interactor

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class UseCase<out Type, in Params> where Type : Any {

    abstract suspend fun run(params: Params): Either<Failure, Type>

    operator fun invoke(
        params: Params,
        onResult: (Either<Failure, Type>) -> Unit = {},
    ) {
        // Report the in-progress state first, run on IO, then deliver the result on Main
        onResult(Either.Middle())
        val job = GlobalScope.async(Dispatchers.IO) { run(params) }
        // Awaiting the deferred inside a Main-dispatched coroutine means the second callback
        // always runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) { onResult(job.await()) }
    }

    class None
}
