/*
 * Supplies one page of items, chosen by index and size, as an optional Observable.
 */
package com.welverio.smartcampus.common.base

import io.reactivex.Observable

interface LoadMoreAdapter<T> {
    /***
     * return pageIndex pageSize 的Observable
     */
    fun getLoadMoreObservable(pageIndex: Int, pageSize: Int): Observable<out List<T>>?
}
