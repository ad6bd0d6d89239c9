package com.welverio.smartcampus.apps.dynamic

import android.os.Bundle
import android.view.View
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import io.reactivex.Observable

class MyClassDynamicListFragment : ClassDynamicListFragment() {

    /**
     * The request takes no page: page 1 holds all of the user's moments, every later page is an
     * empty success, so paging stops after page 1.
     */
    override fun getDataObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {
        if (pageIndex > 1) {
            val model = ResultModel<List<DynamicRequest.Dynamic>>()
            model.data = java.util.ArrayList()
            model.responseMessage = "成功"
            model.responseCode = 200
            return Observable.just(model)
        }
        return GlobalApiHolder.newApi.getMineClassMomentsList()
    }


    /**
     * Runs after super so this bottom padding comes last; left, top and right keep their current
     * values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
      super.onViewCreated(view,savedInstanceState)
        // 列表底部间距
        lv.setPadding(lv.paddingLeft,lv.paddingTop,lv.paddingRight,resources.getDimensionPixelOffset(R.dimen.normal))
    }

    // 我的动态必定是自己动态
    override fun isMine(uid:Int): Boolean {
        return true
    }

}
