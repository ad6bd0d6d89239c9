/*
 * Row binder for class search results: it sets the class name and shows the joined label for
 * classes already joined.
 */
package com.welverio.smartcampus.common

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.SearchRequest

/**
 * 加入班级的搜索结果列表：每行一个班级，已加入的班级标注“已加入”
 */
class SingleTypeListAdapter :
    BaseQuickAdapter<SearchRequest.SearchResponse.Data, BaseViewHolder>(R.layout.c_item_join_class) {

    override fun convert(helper: BaseViewHolder, item: SearchRequest.SearchResponse.Data) {
        helper.setText(R.id.classNameTv, item.cname)
        // Set both ways on every bind because rows are reused for other classes.
        helper.getView<View>(R.id.joinedTv).visibility =
            if (item.isJoined) View.VISIBLE else View.GONE
    }
}
