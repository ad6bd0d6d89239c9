/*
 * Binds a list of classes plus an "add" action row; the edit flag given at construction decides
 * whether each class row shows its edit icon.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.data.ClassInfo
import com.wellarel.scdk.R as ShareR

class ClassAdapter(private val mEdit: Boolean = false) :
  BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(arrayListOf()) {
  init {
    // 30: class info item, 18: "add" action item
    addItemType(30, R.layout.item_class_modify)
    addItemType(18, R.layout.item_add_department)
  }

  override fun convert(
    helper: BaseViewHolder,
    item: MultiItem
  ) {
    // Each view type assumes a matching item class: a type 30 row must hold a ClassInfo and a type
    // 18 row an ActionData, or the cast throws.
    when (helper.itemViewType) {
      30 -> {
        (item as ClassInfo).run {
          helper.setGone(R.id.editIv, mEdit)
              .setText(ShareR.id.titleTv, cname)
        }
      }
      18 -> {
        (item as ActionData).run {
          helper.setText(R.id.menuTv, text)
        }
      }
    }
  }
}
