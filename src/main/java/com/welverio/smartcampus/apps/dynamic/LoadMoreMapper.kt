/*
 * Turns a load-more server result into an Rx stream: success emits its list, and failure emits an
 * error carrying the server's response message.
 */
package com.welverio.smartcampus.apps.dynamic

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.data.DynamicRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

object LoadMoreMapper : Function<ResultModel<List<DynamicRequest.Dynamic>>, Observable<List<DynamicRequest.Dynamic>>> {
    override fun apply(result: ResultModel<List<DynamicRequest.Dynamic>>): Observable<List<DynamicRequest.Dynamic>> {
        return if (result.isOk()) {
            // A successful result with null data emits an empty list, so subscribers never receive
            // null.
            Observable.just(result.data ?: ArrayList())
        } else {
            Observable.error(Exception(result.responseMessage))
        }

    }
}
