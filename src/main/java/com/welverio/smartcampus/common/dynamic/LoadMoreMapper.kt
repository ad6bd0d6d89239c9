/*
 * Maps a dynamics page response to an Observable: successful data is appended to CDynamicInfo
 * before being emitted, and a failure becomes an error carrying the response message.
 */
package com.welverio.smartcampus.common.dynamic

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.data.DynamicRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object LoadMoreMapper : Function<ResultModel<List<DynamicRequest.Dynamic>>, Observable<List<DynamicRequest.Dynamic>>> {
    override fun apply(it: ResultModel<List<DynamicRequest.Dynamic>>): Observable<List<DynamicRequest.Dynamic>> {
        return if (it.isOk) {
            // Null data counts as an empty page.
            val list = it.data ?: mutableListOf()
            CDynamicInfo.addAllData(list)
            Observable.just(list)
        } else Observable.error(Exception(it.responseMessage))
    }
}
