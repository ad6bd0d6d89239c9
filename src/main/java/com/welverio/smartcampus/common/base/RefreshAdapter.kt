/*
 * Contract for a list source that can be refreshed and reloaded. mapResult turns a stream of
 * ResultModel into a stream of lists for that source.
 */
package com.welverio.smartcampus.common.base

import com.wellarel.code.model.model.ResultModel
import io.reactivex.Observable

interface RefreshAdapter<T> {
    fun getRefreshObservable(): Observable<out List<T>>?
    fun getNoDataTipType(): Int
    fun startLoad(isReload: Boolean = false)

    fun <E> Observable<ResultModel<E>>.mapResult(block: (ResultModel<E>) -> List<T>?): Observable<List<T>> =
        flatMap {
            if (it.isOk())
                // A null list from block becomes an empty list, and a result that is not OK
                // becomes an error carrying its response message.
                if (block(it) == null) Observable.just(ArrayList<T>())
                else Observable.just(block(it))
            else {
                Observable.error(Exception(it.getResponseMessage()))
            }
        }
}
