/*
 * Binds class member rows of five view types: groups, users, an add action, a parent-count tip and
 * parents. Each item's type id picks its layout, while convert picks the binding by the item's
 * class. Types 26 and 0 share one user layout.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import unnamed.loadImage
import com.wellarel.scdk.R as ShareR
import com.netease.nim.uikit.R as NimR

class ClassMemberAdapter :
  BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(arrayListOf()) {
  init {
    // 22: group, 26: normal user, 18: "add" action, 25: parent count tips, 0: parent
    addItemType(22, R.layout.item_class_group)
    addItemType(26, R.layout.item_normal_user)
    addItemType(18, R.layout.item_add_department)
    addItemType(25, R.layout.item_parent_count_tips)
    addItemType(0, R.layout.item_normal_user)
  }

  override fun convert(
    helper: BaseViewHolder,
    item: MultiItem
  ) {
    // An item whose class matches none of these branches gets its layout inflated but stays
    // unbound.
    when (item) {
      is SelectorData -> {
        (item).run {
          // Group rows show the title, put the content text in the count field and take their icon
          // from the item id.
          helper.setText(ShareR.id.titleTv, title)
              .setText(
                  R.id.userCountTv,
                  content
              )
              .setImageResource(
                  R.id.ivAvatar,
                  getImageResId(item.mId)
              )
        }
      }
      is IMParent -> {
        (item).run {
          helper.setText(
              NimR.id.usernameTv,
              parentName
          )
          helper.loadImage(R.id.ivAvatar, avatarUrl)
        }
      }
      is ActionData -> {
        item.run {
          helper.setText(R.id.menuTv, text)
        }
      }
      is TipData -> {
        helper.setText(ShareR.id.tipsTv, item.tips)
      }
    }
  }

  private fun getImageResId(id: Long): Int {
    // Id 1 selects the administrators icon, and every other id, including 0, falls back to the
    // student icon.
    return when (id) {
      1L -> R.drawable.contacts_administrators
      else -> R.drawable.contacts_student
    }
  }
}
