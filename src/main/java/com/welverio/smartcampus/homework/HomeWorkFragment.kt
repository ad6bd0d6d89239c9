/*
 * One pager page of homework items. onCreate keeps the "sub_data" argument. onViewCreated builds a
 * vertical list from a fixed set of twelve strings, each shown in the item's time text. When the
 * page becomes visible, it tells HasPublish.hasPublishListener whether that argument equals "1".
 */
package com.welverio.smartcampus.homework

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.fragment_home_work.*

class HomeWorkFragment : BaseFragment() {

  private var data: String? = null

  // Assigned only in initAdapter, so it must not be read before onViewCreated.
  private lateinit var adapter: BaseQuickAdapter<String, HwViewHolder>

  inner class HwViewHolder(view: View?) : BaseViewHolder(view) {
        // Null when the view is null or has no R.id.time view; convert then skips it.
        val time: TextView? = view?.findViewById(R.id.time)
  }

  override fun onGetLayoutId(): Int = R.layout.fragment_home_work

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      data = it.getString("sub_data")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initAdapter()
  }

  /**
   * 初始化adapter
   */
  private fun initAdapter() {
    // Fixed content; the sub_data argument plays no part in it.
    val list =
      arrayListOf<String>("1", "2", "3", "4", "1", "2", "3", "4", "1", "2", "3", "4")
    adapter = object : BaseQuickAdapter<String, HwViewHolder>(R.layout.item_home_work) {
      override fun createBaseViewHolder(view: View?): HwViewHolder {
        return HwViewHolder(view)
      }

      override fun convert(helper: HwViewHolder, item: String?) {
        helper.time?.text = item
      }
    }
    rvHomeWork.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    rvHomeWork.adapter = adapter
    adapter.setNewData(list)
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    // Only visibility gains report. Any value other than "1", including null, reports false.
    if (isVisibleToUser){
      if (data == "1"){
        HasPublish.hasPublishListener?.invoke(true)
      }else{
        HasPublish.hasPublishListener?.invoke(false)
      }
    }
    super.setUserVisibleHint(isVisibleToUser)
  }
}
