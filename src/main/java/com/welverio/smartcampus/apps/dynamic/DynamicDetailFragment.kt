/*
 * Shows a single dynamic through the class-dynamic list machinery. Page 1 fetches the dynamic
 * whose id came in the activity intent and wraps it as a list, and every later page is an empty
 * success, so the list holds at most one entry.
 */
package com.welverio.smartcampus.apps.dynamic

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.dynamic.CClassDynamicFragment
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import io.reactivex.Observable


class DynamicDetailFragment : CClassDynamicFragment() {

    override fun getDataObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {

        // This is null when the fragment has no activity and 0 when the intent carries no id.
        val id = activity?.intent?.getLongExtra("id",0L)

        if(pageIndex==1){
            return  GlobalApiHolder.newApi.getDynamicById(id).flatMap{
                var model= ResultModel<List<DynamicRequest.Dynamic>>()
                model.data = java.util.ArrayList()
                model.responseMessage=it.responseMessage
                model.responseCode=it.responseCode
                // When data is null the list stays empty but still keeps the server's code and
                // message.
                it.data?.let {dynamic->
                    (model.data!! as MutableList<DynamicRequest.Dynamic>).add(dynamic)
                }
                return@flatMap Observable.just(model)
            }
        }
        var model=ResultModel<List<DynamicRequest.Dynamic>>()
        model.data = java.util.ArrayList()
        model.responseMessage="成功"
        model.responseCode=200
        val  observable=Observable.just(model)
        return observable

    }

    override fun setLvPadding() {
        // 不设置内边距
    }


}
