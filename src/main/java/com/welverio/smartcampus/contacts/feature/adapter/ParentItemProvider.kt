/*
 * Binds a UserDescData row with a description, an avatar, a username and a delete icon. Clicks on
 * the delete icon go to the adapter's child-click listener.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.wellarel.scdk.R
import unnamed.loadImage

class ParentItemProvider : BaseItemProvider<UserDescData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: UserDescData, position: Int) {
        helper.setText(R.id.titleTv, item.desc)
            .loadImage(R.id.headImage, item.avatar)
            .setText(com.netease.nim.uikit.R.id.usernameTv, item.username)
            .setGone(com.welverio.smartcampus.R.id.deleteIv, item.showAction)
            .addOnClickListener(com.welverio.smartcampus.R.id.deleteIv)
    }

    override fun viewType(): Int = 32

    override fun layout(): Int = com.welverio.smartcampus.R.layout.item_im_parent
}
