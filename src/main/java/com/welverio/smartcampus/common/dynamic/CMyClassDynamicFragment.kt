/*
 * Loads the class moments for the fragment's cid page by page through the new API. It counts every
 * entry as the user's own and adds bottom padding to the list.
 */
package com.welverio.smartcampus.common.dynamic

import android.os.Bundle
import android.view.View

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

import io.reactivex.Observable

class CMyClassDynamicFragment : CClassDynamicFragment() {

    override fun getDataObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {
        // The page index and size come from the parent's paging.
        return GlobalApiHolder.newApi.getClassMomentsList(DynamicRequest(cid, pageIndex, pageSize))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated and keeps the other paddings, changing only the bottom
        // one.
        lv.setPadding(lv.paddingLeft, lv.paddingTop, lv.paddingRight, resources.getDimensionPixelOffset(R.dimen.normal))
    }

    override fun isMine(uid: Int): Boolean {
        // Returns true for any uid.
        return true
    }

}
