/*
 * Maps a refresh result into an Rx stream and also schedules UI follow-up work. After 300 ms, on
 * the main thread, it asks the list helper to check the centre of the list and posts true on the
 * "key_refresh_tab" bus channel.
 */
package com.welverio.smartcampus.apps.dynamic

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.event.LiveDataBus
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RefreshMapper(private val adapter: DynamicListAdapter) :
    Function<ResultModel<List<DynamicRequest.Dynamic>>, Observable<List<DynamicRequest.Dynamic>>> {
    override fun apply(result: ResultModel<List<DynamicRequest.Dynamic>>): Observable<List<DynamicRequest.Dynamic>> {
        // The follow-up is launched on every refresh, whether or not the result succeeded, and
        // runs after apply has already returned.
        GlobalScope.launch {
            delay(300)
            withContext(Dispatchers.Main) {
                adapter.factory.fragment.simpleListHelper?.checkCenter(adapter.factory.fragment.lv)
                LiveDataBus.get<Any>("key_refresh_tab").value = true
            }
        }
        return if (result.isOk()) {
            // Null data is replaced inside the result object itself, so the result keeps the empty
            // list afterward.
            if (result.data == null) {
                result.data = ArrayList()
            }
            Observable.just(result.data!!)
        } else {
            Observable.error(Exception(""))
        }
    }
}
